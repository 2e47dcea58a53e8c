/*
 * Parses reply JSON with Gson into string maps. flat keeps an object's top-level primitive values,
 * and getHashMap applies it to a whole reply. getResonseDate also fills the envelope fields from
 * ResponseSupport, flattens each row of a named array and, for two list names, keeps a typed reply
 * object.
 */
package com.quavalor.p2papp.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavalor.p2papp.model.Model_responseResult;

import net.zkbc.p2p.fep.message.protocol.GetAutoInvestResponse;
import net.zkbc.p2p.fep.message.protocol.ResponseSupport;
import net.zkbc.p2p.fep.message.protocol.SearchInputBorrowInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Turns reply JSON into the maps the screens read. */
public class JsonUtil {

	/** The reply's top-level scalar values as text; arrays, objects and nulls are left out. */
	public static HashMap<String, String> getHashMap(String json) {
		return flat(new JsonParser().parse(json).getAsJsonObject());
	}

	/**
	 * A new result with the envelope, the top-level values, the rows of the array under listFlag
	 * (null when absent) and, for "allcreditlevelList" / "picList", the typed reply.
	 */
	public static Model_responseResult getResonseDate(String json, String listFlag) {
		Gson gson = new Gson();
		JsonObject object = new JsonParser().parse(json).getAsJsonObject();
		// Gson reads the envelope from the already parsed tree, so the JSON text is parsed only
		// once.
		ResponseSupport rs = gson.fromJson(object, ResponseSupport.class);
		Model_responseResult result = new Model_responseResult();
		result.messageId = rs.getMessageId();
		result.sessionId = rs.getSessionId();
		result.statusCode = rs.getStatusCode();
		result.statusMessage = rs.getStatusMessage();
		result.responseMap = flat(object);
		JsonElement list = object.get(listFlag);
		if (list != null && list.isJsonArray()) {
			result.responseListMap = new ArrayList<HashMap<String, String>>();
			// Each row must be a JSON object. A scalar row makes getAsJsonObject throw.
			for (JsonElement row : list.getAsJsonArray()) {
				result.responseListMap.add(flat(row.getAsJsonObject()));
			}
		}
		// The list name picks the typed reply: GetAutoInvestResponse for "allcreditlevelList",
		// SearchInputBorrowInfoResponse for "picList".
		if ("allcreditlevelList".equals(listFlag)) {
			result.autoInvestResponse = gson.fromJson(object, GetAutoInvestResponse.class);
		} else if ("picList".equals(listFlag)) {
			result.searchInputBorrowInfoResponse = gson.fromJson(object, SearchInputBorrowInfoResponse.class);
		}
		return result;
	}

	private static HashMap<String, String> flat(JsonObject object) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			// JSON null is not a primitive and is left out. Numbers and booleans become text, e.g.
			// 12.5 gives "12.5" and true gives "true".
			if (entry.getValue().isJsonPrimitive()) {
				map.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		return map;
	}
}
