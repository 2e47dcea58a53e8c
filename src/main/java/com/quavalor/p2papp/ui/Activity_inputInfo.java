/*
 * Lets a signed-in user fill in and submit a loan application for a product whose limits arrive as
 * a string map in the launching intent. onCreate reads that map, initView binds the inputs and
 * writes the allowed ranges into their hints, and requestLoanType fetches the list of loan uses
 * into the shared AppConstants.loanTypeMaps. Only when that request succeeds does
 * initLoanTypeDatas build the spinner arrays and call initListener, which wires the spinner and
 * the submit button. The text watcher callbacks keep the button disabled while any input is blank.
 * A click runs the checks in fixed order (title, amount, term, interest, description), stops at
 * the first failure with a hint, and otherwise sends one SubmitBorrowRequest.
 */
package com.quavalor.p2papp.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_loanType;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.CommonUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zkbc.p2p.fep.message.protocol.GetLoanUseListRequest;
import net.zkbc.p2p.fep.message.protocol.SearchInputBorrowInfoRequest;
import net.zkbc.p2p.fep.message.protocol.SearchInputBorrowInfoResponse;
import net.zkbc.p2p.fep.message.protocol.SubmitBorrowRequest;

public class Activity_inputInfo extends Activity_base implements TextWatcher {
	/**
	 * Product parameters passed in the intent under "map"; the code reads amountlimitb,
	 * amountlimite, borrowtermb, borrowterme, termunit, interestrateb, interestratee and id from
	 * it.
	 */
	HashMap<String, String> map;
	EditText etTitle;
	EditText etAmount;
	EditText etTerm;
	EditText etInterest;
	EditText etDiscript;
	Button btnNext;
	Spinner sp1;
	SearchInputBorrowInfoResponse searchInputBorrowInfoResponse;
	String[] loanTypeNames;
	String[] loanTypeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_info);
		setTitleText("借款信息填写");
		setTitleBack();
		// Must be set before initView, which builds the hints from it.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		initView();
		// The spinner and the submit button get their listeners only through this request's
		// success path, so until it succeeds tapping the button does nothing.
		requestLoanType();
	}

	/**
	 * Reads the shared AppConstants.loanTypeMaps, keeps only entries whose isShow is true, and
	 * turns them into the arrays the adapter and selection listener use. If the list is null
	 * nothing is built and initListener is not called; requestLoanType assigns a fresh list before
	 * calling here, so on that path the list is non-null, though it may be empty.
	 */
	private void initLoanTypeDatas() {
		ArrayList<Model_loanType> loanTypeMaps = AppConstants.loanTypeMaps;
		if (loanTypeMaps != null) {
			ArrayList<String> typeNames = new ArrayList<String>();
			ArrayList<String> typeIds = new ArrayList<String>();

			for (Model_loanType model : loanTypeMaps) {
				// Hidden entries are skipped, e.g. of three uses with valstring 1, 0, 1 the
				// spinner shows two.
				if (model.isShow()) {
					typeNames.add(model.getType());
					typeIds.add(model.getId());
				}
			}
			// loanTypeNames holds the labels shown in the spinner and loanTypeIds the matching ids.
			// Both are filled in the same loop, so position i in the spinner always corresponds to
			// id loanTypeIds[i].
			loanTypeNames = new String[typeNames.size()];
			loanTypeIds = new String[typeIds.size()];
			typeNames.toArray(loanTypeNames);
			typeIds.toArray(loanTypeIds);
			// Called here rather than from onCreate because the adapter needs loanTypeNames
			// filled; each call builds a new SubmitBorrowRequest and replaces both listeners.
			initListener();
		}
	}

	/**
	 * Fetches the borrower's saved input info with the current session id and keeps the response
	 * in searchInputBorrowInfoResponse; the listFlag "picList" is handed to RequestManagerZK with
	 * the request.
	 */
	private void startRequestBorrowInputInfo() {
		SearchInputBorrowInfoRequest sibir = new SearchInputBorrowInfoRequest();
		sibir.setSessionId(ZKBCApplication.getInstance().getP2pUser()
				.getSessionId());
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("picList");
		rm.startHttpRequest(this, sibir,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						searchInputBorrowInfoResponse = response.searchInputBorrowInfoResponse;
						DialogUtil.dismisLoading();
					}

					@Override
					public void onFailure(Model_responseResult response) {
					}

					@Override
					public void failure() {
					}
				});

	}

	@Override
	protected void initView() {
		etTitle = (EditText) findViewById(R.id.etTitle);
		etTerm = (EditText) findViewById(R.id.etTerm);
		etInterest = (EditText) findViewById(R.id.etInterest);
		etDiscript = (EditText) findViewById(R.id.etDiscript);
		etAmount = (EditText) findViewById(R.id.etAmount);

		etTitle.addTextChangedListener(this);
		etTerm.addTextChangedListener(this);
		etInterest.addTextChangedListener(this);
		etDiscript.addTextChangedListener(this);
		etAmount.addTextChangedListener(this);
		sp1 = (Spinner) findViewById(R.id.sp1);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setBackgroundColor(getResources().getColor(R.color.btn_mideum_red));
		btnNext.setEnabled(false);

		// 动态提示
		etAmount.setHint(map.get("amountlimitb") + "元~" + map.get("amountlimite") + "元");
		
		// The hint is begin~end followed by the unit text, e.g. borrowtermb 1, borrowterme 12 and
		// termunit 月 give "1~12月".
		etTerm.setHint(map.get("borrowtermb") + "~" + map.get("borrowterme")+map.get("termunit"));
		
		// Rate bounds pass through CommonUtil.getTwoPoint, the same formatting the submit check
		// uses, so hint and check show the same bounds.
		etInterest.setHint(CommonUtil.getTwoPoint(map.get("interestrateb")) + "%~" + CommonUtil.getTwoPoint(map.get("interestratee")) + "%");
	}

	@Override
	protected void initListener() {
		// One request object per initListener call, filled step by step by the spinner and the
		// click handler; fields set during an earlier failed click stay set until overwritten.
		final SubmitBorrowRequest borrowRequest = new SubmitBorrowRequest();

		// The adapter holds loanTypeNames, so an empty filtered list gives a spinner with no items
		// and no selection.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, loanTypeNames);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position indexes loanTypeIds directly, which relies on loanTypeNames
				// and loanTypeIds being parallel arrays.
				borrowRequest.setBorrowtype(loanTypeIds[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 下一步
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 标题
				if (StringUtil.isBlank(etTitle.getText().toString())) {
					DialogUtil.showHintDialog(Activity_inputInfo.this,
							"请输入标题");
				} else {
					// 标题长度为4-20个字符，且不能以数字开头
					String title = etTitle.getText().toString();
					// Length counts chars, e.g. a 3-character title is rejected and a 20-character
					// one accepted.
					if (title.length() > 20 || title.length() < 4) {
						DialogUtil.showHintDialog(Activity_inputInfo.this, "借款标题必须为4~20个字符");
					} else if (title.charAt(0) >= '0' && title.charAt(0) <= '9') {
						DialogUtil.showHintDialog(Activity_inputInfo.this,
								"借款标题不能以数字开头");
					} else {
						borrowRequest.setTitle(etTitle.getText().toString());
						// 借款金额
						if (StringUtil.isBlank(etAmount.getText().toString())) {
							DialogUtil.showHintDialog(Activity_inputInfo.this,
									"请输入借款金额");
						} else {
							// 借款金额必须在后台限制范围之间
							// 借款金额必须为1000的整数倍
							String amountStr = etAmount.getText().toString();
							// Parsed before the range check so the remainder test can use it: 5000
							// % 1000 leaves 0 and passes, 5500 leaves 500 and is rejected.
							double amount = Double.valueOf(amountStr);
							String beginAmount = map.get("amountlimitb");
							String endAmount = map.get("amountlimite");
							if (CommonUtil.noBetweenTwo(beginAmount, endAmount, amountStr)) {
								DialogUtil.showHintDialog(
										Activity_inputInfo.this, "借款金额在"
												+ beginAmount + "~" + endAmount
												+ "之间");
							} else if (amount % 1000 != 0) {
								DialogUtil.showHintDialog(
										Activity_inputInfo.this,
										"借款金额必须是1000的整数倍");
							} else {
								// The amount is parsed again from the same field text, giving the
								// same value as amount.
								borrowRequest.setAmount(Double.valueOf(etAmount.getText()
										.toString()));

								// 借款期限
								if (StringUtils.isBlank(etTerm.getText()
										.toString())) {
									DialogUtil.showHintDialog(
											Activity_inputInfo.this, "请输入借款期限");
								} else {
									// 验证期限是否合法及是否在范围之内
									String term = etTerm.getText().toString();
									String beginTerm = map
											.get("borrowtermb");
									String endTerm = map
											.get("borrowterme");
									// A term flagged by ZUtils.isStartByZero gets the invalid-term
									// hint before any range check is made.
									if (ZUtils.isStartByZero(term)) {
										DialogUtil.showHintDialog(
												Activity_inputInfo.this,
												"请输入合法借款期限");
									} else if (CommonUtil.noBetweenTwo(beginTerm,
											endTerm, term)) {
										// Only the message changes 月 to 个月; the unit sent to the
										// server is decided separately below.
										String termunit = map.get("termunit");
										if (termunit.equals("月")) {
											termunit = "个月";
										}
										DialogUtil.showHintDialog(
												Activity_inputInfo.this,
												"借款期限在" + beginTerm
														+ "~" + endTerm
														+ termunit + "之间");
									} else {
										// 期限单位：天为1，其余为3
										int termUnitFlag = 0;
										// Any unit containing 天 maps to 1 and every other unit to
										// 3, e.g. 月 becomes "3"; the flag is sent as a string.
										if (map.get("termunit").contains(
												"天")) {
											termUnitFlag = 1;
										} else {
											termUnitFlag = 3;
										}
										// Term and unit are stored before the interest checks, so
										// they stay set even if a later check stops the submit.
										borrowRequest.setTermcount(etTerm.getText()
												.toString());
										borrowRequest.setTermunit(termUnitFlag + "");

										// 借款利率
										if (StringUtils.isBlank(etInterest
												.getText().toString())) {
											DialogUtil
													.showHintDialog(
															Activity_inputInfo.this,
															"请输入借款利率");
										} else {
											// 验证利率范围及合法性
											String interest = etInterest.getText()
													.toString();
											// Bounds are formatted by getTwoPoint before
											// comparing, so the range check uses the same
											// two-place values shown in the hint.
											String beginInterest = CommonUtil
													.getTwoPoint(map
															.get("interestrateb"));
											String endInterest = CommonUtil
													.getTwoPoint(map
															.get("interestratee"));
											if (CommonUtil.noBetweenTwo(
													beginInterest, endInterest,
													interest)) {
												DialogUtil.showHintDialog(
														Activity_inputInfo.this,
														"借款利率在" + beginInterest
																+ "%~"
																+ endInterest
																+ "%之间");
											} else if (ZUtils
													.isStartZeroError(etInterest
															.getText().toString())) {
												// This case shows a toast instead of a hint dialog,
												// and runs only after the rate has passed the range
												// check.
												ZUtils.customToast(
														Activity_inputInfo.this,
														"输入利率不合法,请重新输入");

											} else {
												// Parses the same text that was checked above.
												borrowRequest.setAnnualinterestrate(Double.valueOf(interest));

												// 借款描述
												if (StringUtils.isBlank(etDiscript
														.getText().toString())) {
													DialogUtil.showHintDialog(
															Activity_inputInfo.this,
															"请输入借款描述");
												} else {
													String discript = etDiscript.getText().toString();
													// The description length becomes a string so the
													// same range helper can test it against 10 and 200,
													// e.g. 9 characters shows the hint and 10 passes.
													if (CommonUtil.noBetweenTwo("10", "200", discript.length() + "")) {
														DialogUtil.showHintDialog(
																Activity_inputInfo.this, "借款描述必须为10~200之间的字符");
													} else {
														// producttype comes from the intent map's id, while
														// borrowtype was set by the spinner selection.
														borrowRequest.setProducttype(map.get("id"));
														borrowRequest.setDescription(etDiscript.getText().toString());
														DialogUtil.showLoading(Activity_inputInfo.this);
														RequestManagerZK zk = new RequestManagerZK();
														// The session id is read at click time, so the
														// request carries the session current when
														// submitting.
														borrowRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
														zk.startHttpRequest(Activity_inputInfo.this, borrowRequest,
																new RequestManagerZK.IResponseCallBack() {

																	@Override
																	public void onSuccess(Model_responseResult response) {
																		DialogUtil.dismisLoading();
																		// The activity closes only when the user taps the
																		// dialog's confirm button, not on success itself.
																		ZUtils.createOneBtnDiolog(
																				Activity_inputInfo.this,
																				"提交申请成功,等待后台审核")
																				.findViewById(R.id.btn_confirm)
																				.setOnClickListener(new View.OnClickListener() {
																					@Override
																					public void onClick(View v) {
																						Activity_inputInfo.this.finish();
																					}
																				});
																	}

																	@Override
																	public void onFailure(Model_responseResult response) {
																		DialogUtil.dismisLoading();
																		// Loading is dismissed and the activity stays open,
																		// so the user can retry with the same inputs.
																		DialogUtil.showHintDialog(
																				Activity_inputInfo.this,
																				"提交申请失败,请重试!");
																	}
																	@Override
																	public void failure() {
																	}
																});
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Every edit first disables the button; onTextChanged and afterTextChanged then re-enable
		// it if all fields are non-blank, so the enabled state follows the latest text.
		btnNext.setBackgroundColor(getResources().getColor(R.color.btn_mideum_red));
		btnNext.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (StringUtils.isBlank(etTitle.getText().toString())
				|| StringUtils.isBlank(etAmount.getText().toString())
				|| StringUtils.isBlank(etTerm.getText().toString())
				|| StringUtils.isBlank(etInterest.getText().toString())
				|| StringUtils.isBlank(etInterest.getText().toString())
				|| StringUtils.isBlank(etDiscript.getText().toString())) {
			btnNext.setBackgroundColor(getResources().getColor(R.color.btn_mideum_red));
			btnNext.setEnabled(false);
		}
		// Uses non-short-circuit & so every field is checked; the result matches &&, enabling only
		// when all are non-blank.
		if (StringUtils.isNotBlank(etTitle.getText().toString())
				& StringUtils.isNotBlank(etAmount.getText().toString())
				& StringUtils.isNotBlank(etTerm.getText().toString())
				& StringUtils.isNotBlank(etInterest.getText().toString())
				& StringUtils.isNotBlank(etInterest.getText().toString())
				& StringUtils.isNotBlank(etDiscript.getText().toString())) {
			btnNext.setBackgroundResource(R.drawable.btn_bottom_selector);
			btnNext.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Repeats the enable check after the edit is applied, so the button ends enabled whenever
		// all five fields are non-blank.
		if (StringUtils.isNotBlank(etTitle.getText().toString())
				& StringUtils.isNotBlank(etAmount.getText().toString())
				& StringUtils.isNotBlank(etTerm.getText().toString())
				& StringUtils.isNotBlank(etInterest.getText().toString())
				& StringUtils.isNotBlank(etInterest.getText().toString())
				& StringUtils.isNotBlank(etDiscript.getText().toString())) {
			btnNext.setBackgroundResource(R.drawable.btn_bottom_selector);
			btnNext.setEnabled(true);
		}
	}
	
	/**
	 * 请求借款类型
	 */
	private void requestLoanType() {
		// Loading stays up until one of the three callbacks dismisses it.
		DialogUtil.showLoading(getContext());
		GetLoanUseListRequest request = new GetLoanUseListRequest();
		final RequestManagerZK zk = new RequestManagerZK();
		zk.setListFlag("loanUseList");
		zk.startHttpRequest(getContext(), request,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// 请求成功后 解析数据进行存储
						List<HashMap<String, String>> mapLists = response.responseListMap;
						// Replaces the shared list on every success, so other readers of
						// AppConstants.loanTypeMaps see the latest fetch; a null list in the
						// response leaves it empty.
						AppConstants.loanTypeMaps = new ArrayList<Model_loanType>();
						if (mapLists != null) {
							for (HashMap<String, String> hashMap : mapLists) {
								String id = hashMap.get("id");
								String name = hashMap.get("name");
								// isShow is true only when valstring is exactly "1"; blank,
								// missing or any other value hides the entry.
								boolean isShow = false;
								String valstring = hashMap.get("valstring");
								if (StringUtils.isNotBlank(valstring)) {
									if (valstring.equals("1")) {
										isShow = true;
									} else {
										isShow = false;
									}
								}
								Model_loanType type = new Model_loanType(id,
										name, isShow);
								AppConstants.loanTypeMaps.add(type);
							}
							for (int i = 0; i < AppConstants.loanTypeMaps
									.size(); i++) {
								System.out.println(AppConstants.loanTypeMaps
										.get(i));
							}
						}
						// Called even when mapLists is null, giving an empty spinner but still
						// wiring the listeners.
						initLoanTypeDatas();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						// On either failure path only the loading is dismissed, so initListener
						// never runs and the button has no click handler.
						DialogUtil.dismisLoading(); 
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading(); 
					}
				});
	}

}
