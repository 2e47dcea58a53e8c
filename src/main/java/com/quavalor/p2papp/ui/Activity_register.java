/*
 * Registers a new account. The code button sends an SMS code request only after the phone number
 * passes its checks. Next runs local checks on name, phone, code and password, then asks the
 * server in turn whether the name is free, whether any entered invite code exists, to register,
 * and finally to log in. Each request starts the next from its success callback, and the loading
 * dialog shown by CheckRegister stays up until a failure or the login result closes it. A Timer
 * posts a falling count each second to a main-thread Handler that locks the code button and
 * unlocks it at zero.
 */
package com.quavalor.p2papp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.chuangyiyangguang.p2papp.R;
import com.google.gson.Gson;
import com.quavalor.p2papp.control.http.RequestManagerZK;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.model.UserP2P;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.UserDataService;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.StringUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.zkbc.p2p.fep.message.protocol.CheckRegisterRequest;
import net.zkbc.p2p.fep.message.protocol.CheckedRegisterInviePhoneRequest;
import net.zkbc.p2p.fep.message.protocol.CheckedRegisterInviePhoneResponse;
import net.zkbc.p2p.fep.message.protocol.GetVfcodeForRegisterRequest;
import net.zkbc.p2p.fep.message.protocol.RegisterRequest;
import net.zkbc.p2p.fep.message.protocol.ResponseSupport;

/**
 * The TextWatcher callbacks switch the Next button between its waiting and enabled look based on
 * which fields hold text.
 */
public class Activity_register extends Activity_base implements TextWatcher {
	private RegisterRequest mRegisterRequest;
	private EditText et_phone, et_vfcode;
	private Button btn_vfcode;
	private Button btn_next;
	private TextView tv_protocol, tv_protocol_privacy;
	// 用户名输入框
	private EditText et_username;
	// 邀请码输入框
	private EditText et_invitecode;
	private EditText et_pass;
	private EditText et_pass_confirm;
	private String type = "2";

	/**
	 * Created by startCountBack and cancelled either when the count reaches zero or when the
	 * screen is destroyed.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created in onCreate after initView, so the views it updates already exist when the first
	 * tick arrives.
	 */
	private Handler handler;
	// 第三方登录传入的信息
	private String tokenId;
	/**
	 * Stays 0 unless onCreate reads a type from the intent.
	 */
	private int tokenType;
	private Button btn_checkButton;

	private String thirdLoginNickName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register);
		// Both extras must be present. A null token, or a missing type (read as -1), leaves the
		// third-party fields at their defaults.
		if (getIntent().getStringExtra("accessToken") != null
				&& getIntent().getIntExtra("tokenType", -1) != -1) {
			tokenId = getIntent().getStringExtra("accessToken");
			tokenType = getIntent().getIntExtra("tokenType", -1);
			thirdLoginNickName = getIntent().getStringExtra("userName");
		}
		initView();
		initListener();

		// Runs on the main thread, so ticks from the Timer's background thread can update the
		// button here. For counts 59 down to 1 the button shows the seconds left and stays gray.
		// At 0 it restores the button and cancels the timer, so no further ticks arrive.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int num = msg.arg1;
				if (num > 0) {
					btn_vfcode.setText(num + "秒后重新获取");
					btn_vfcode.setClickable(false);
					btn_vfcode.setBackgroundResource(R.drawable.shape_gray);
				} else {
					btn_vfcode.setText("重新获取");
					btn_vfcode.setClickable(true);
					btn_vfcode
							.setBackgroundResource(R.drawable.shape_main_color);
					// Drops any ticks still queued behind this one.
					handler.removeCallbacksAndMessages(null);

					// startCountBack assigns both fields before the first message is sent, so they
					// are set by the time this runs.
					timer.cancel();
					timerTask.cancel();

				}
			};
		};
	}

	protected void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);

		et_vfcode = (EditText) findViewById(R.id.et_vfcode);

		et_invitecode = (EditText) findViewById(R.id.et_inviteCode);

		btn_checkButton = (Button) findViewById(R.id.cb);

		// The tag holds the agreement state, 1 for checked and 0 for unchecked. It starts at 1, so
		// the agreement counts as accepted until the user taps it, and btn_next reads it before
		// calling CheckRegister.
		btn_checkButton.setTag(1);
		btn_checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the tag and the drawable together, so the look always matches the
				// stored state.
				if ((Integer) v.getTag() == 0) {
					v.setBackgroundResource(R.drawable.btn_checked);
					v.setTag(1); // 设置选中
				} else {
					v.setBackgroundResource(R.drawable.btn_unchecked);
					v.setTag(0); // 设置未选中
				}
			}
		});

		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		// 隐私协议的 tv
		tv_protocol_privacy = (TextView) findViewById(R.id.tv_protocol_privacy);

		// 设置用户名
		et_username = (EditText) findViewById(R.id.et_username);
		// Relies on onCreate setting thirdLoginNickName before it calls initView.
		if (StringUtils.isNotBlank(thirdLoginNickName)) {
			et_username.setText(thirdLoginNickName);
		}
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass_confirm = (EditText) findViewById(R.id.et_pass_confirm);

		btn_next = (Button) findViewById(R.id.btn_next);
	}

	protected void initListener() {
		setTitleText("注册");
		setTitleBack();
		// The title bar's menu button may be absent from the layout, hence the null check. When
		// present, it opens the login screen.
		Button btn_menu = ((Button) findViewById(R.id.btn_menu));
		if (btn_menu != null) {
			btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Activity_register.this,
							Activity_login.class);
					startActivityForResult(intent, 1001);
				}
			});
		}

		btn_vfcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("dianbeij jia le ");

				// Requires exactly 11 characters and a pass from StringUtil.isLegalPhoneNum. Any
				// other input only shows a hint and sends no request.
				if ((!(StringUtils.isBlank(et_phone.getText().toString())))
						&& (et_phone.getText().toString().length() == 11)
						&& (StringUtil.isLegalPhoneNum(et_phone.getText()
								.toString()))) {

					// 按了获取验证码后将其置为不可点击，然后开启时钟控制
					btn_vfcode.setClickable(false);
					btn_vfcode.setBackgroundResource(R.drawable.shape_gray);
					startHttpGetVFCode();
				} else {
					DialogUtil.showHintDialog(Activity_register.this, "请输入正确的手机号码");
				}
			}
		});

		tv_protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_register.this,
						Activity_useTerm.class);
				startActivity(intent);
			}
		});
		// 隐私点击协议的
		tv_protocol_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_register.this,
						Activity_privacyTerm.class);
				startActivity(intent);
			}
		});
		// The checks run in a fixed order and stop at the first failure, each showing its own
		// hint: name, phone, code, password, confirmation, agreement. Only when all of them pass
		// does CheckRegister start the server chain.
		btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 检查用户名：不能为空，不能以数字开头，须为4-18位中文、数字、字母
				if (StringUtils.isBlank(et_username.getText().toString())) {
					DialogUtil.showHintDialog(Activity_register.this, "用户名不能为空");
				} else {
					// The blank check above guarantees the text has at least one character here.
					char firstnum = et_username.getText().toString().charAt(0);
					if (firstnum >= '0' && firstnum <= '9') {
						DialogUtil.showHintDialog(Activity_register.this,
								"注册用户名不能以数字开头");
					} else if (!et_username.getText().toString()
							.matches("^[\u4e00-\u9fa5A-Za-z][\u4e00-\u9fa5A-Za-z0-9]{3,17}$")) { // 用户名为4-18位中文、数字、字母的组合
						DialogUtil.showHintDialog(Activity_register.this,
								"用户名为4-18位中文、数字、字母，不含空格");
					} else if (!StringUtils.isBlank(et_phone.getText()
							.toString().trim())) {
						if (StringUtil.isLegalPhoneNum(et_phone.getText()
								.toString())) {
							if (!StringUtils.isBlank(et_vfcode.getText()
									.toString().trim())) {
								// The password must be 6 to 16 characters with no space, '.', '-'
								// or '@'. For example, "abc123" passes and "abc@12" fails. The
								// length is measured on the untrimmed text.
								if (!StringUtils.isBlank(et_pass.getText()
										.toString().trim())
										&& et_pass.getText().toString()
												.length() >= 6
										&& et_pass.getText().toString()
												.length() <= 16
										&& !et_pass.getText().toString()
												.contains(" ")
										&& !et_pass.getText().toString()
												.contains(".")
										&& !et_pass.getText().toString()
												.contains("-")
										&& !et_pass.getText().toString()
												.contains("@")) {
									if (!StringUtil
											.isBlank(et_pass_confirm.getText()
													.toString())) {
										// Both values are trimmed before the comparison.
										if (et_pass
												.getText()
												.toString()
												.trim()
												.equals(et_pass_confirm
														.getText().toString()
														.trim())) {
											if ((Integer) btn_checkButton
													.getTag() == 1) {
												CheckRegister();
											} else {
												DialogUtil
														.showHintDialog(
																Activity_register.this,
																"请选中我们的协议");
											}

										} else {
											DialogUtil.showHintDialog(
													Activity_register.this,
													"确认密码与密码应一致");
										}
									} else {
										DialogUtil.showHintDialog(
												Activity_register.this,
												"确认密码不能为空");
									}
								} else {
									DialogUtil.showHintDialog(
											Activity_register.this,
											"请输入6-16位不含特殊字符和空格的密码");
								}
							} else {
								DialogUtil.showHintDialog(
										Activity_register.this, "验证码不能为空");
							}
						} else {
							DialogUtil.showHintDialog(Activity_register.this,
									"手机号格式有误");
						}
					} else {
						DialogUtil.showHintDialog(Activity_register.this,
								"手机号不能为空");
					}
				}

			}
		});
	}

	/**
	 * Asks the server whether the nickname can be used. On success the loading dialog stays up
	 * because the chain continues: with no invite code it registers directly, otherwise it checks
	 * the code first.
	 */
	protected void CheckRegister() {
		CheckRegisterRequest request = new CheckRegisterRequest();
		DialogUtil.showLoading(this);
		request.setNickname(et_username.getText().toString());
		RequestManagerZK zk = new RequestManagerZK();
		zk.startHttpRequest(Activity_register.this, request,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						if (StringUtil.isBlank(et_invitecode.getText()
								.toString())) {
							startHttpRegister();
						} else {
							checkInviteCodeExist();
						}
					}

					@Override
					public void onFailure(Model_responseResult response) {
						// Shows the server's own status message, and the chain stops here.
						DialogUtil.dismisLoading();
						ZUtils.customToast(Activity_register.this,
								response.statusMessage);
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});

	}

	/**
	 * Sends the phone number with an empty session id. Success starts the countdown. Either kind
	 * of failure unlocks the button that the click handler locked.
	 */
	private void startHttpGetVFCode() {
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		GetVfcodeForRegisterRequest request = new GetVfcodeForRegisterRequest();
		request.setPhonenumber(et_phone.getText().toString());
		request.setSessionId("");
		rm.startHttpRequest(Activity_register.this, request,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						// This text is replaced almost at once, because the timer posts its first
						// tick with no delay.
						btn_vfcode.setText("N秒之后重新获取");
						startCountBack();
						DialogUtil.dismisLoading();
						DialogUtil.showHintDialog(Activity_register.this,
								"短信验证码发送成功，请注意查收");
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// Status code 1 means the number is already registered. The button is
						// re-enabled so another number can be tried, or the code asked again.
						if (response.statusCode == 1) {
							DialogUtil.showHintDialog(Activity_register.this,
									"该手机号已注册过");
						} else
							Toast.makeText(getApplicationContext(), "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						btn_vfcode.setClickable(true);
						btn_vfcode.setBackgroundResource(R.drawable.shape_main_color);
					}

					@Override
					public void failure() {
						btn_vfcode.setClickable(true);
						btn_vfcode.setBackgroundResource(R.drawable.shape_main_color);
					}
				});

	}

	/**
	 * 开始倒计时
	 */

	protected void startCountBack() {
		// Ticks start immediately and repeat every 1000 ms, carrying counts 59, 58 and so on down
		// to 0. The Handler cancels the timer on the 0 tick, so the button stays locked for about
		// a minute.
		timer = new Timer();
		timerTask = new TimerTask() {
			int count = 59;

			@Override
			public void run() {
				Message msg = Message.obtain();
				// The count belongs to the task, so each new countdown starts again from 59.
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Makes the same nickname check as CheckRegister, but continues no chain. It closes the
	 * loading dialog on success or on a server failure, and on status 1 reports that the name
	 * exists.
	 */
	public void doNext() {
		DialogUtil.showLoading(this);
		CheckRegisterRequest registerRequest = new CheckRegisterRequest();
		registerRequest.setNickname(et_username.getText().toString());
		RequestManagerZK zk = new RequestManagerZK();
		zk.startHttpRequest(Activity_register.this, registerRequest,
				new RequestManagerZK.IResponseCallBack() {
					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						if (response.statusCode == 1) {
							DialogUtil.showHintDialog(Activity_register.this,
									"用户名已存在");
						}
					}

					@Override
					public void failure() {

					}
				});
	}

	/**
	 * 用户输入了邀请码，检查是否存在
	 */
	public void checkInviteCodeExist() {
		// The invite code text is placed in the request's phone-number field.
		CheckedRegisterInviePhoneRequest request = new CheckedRegisterInviePhoneRequest();
		request.setPhonenumber(et_invitecode.getText().toString());
		RequestManagerZK zm = new RequestManagerZK();
		// Uses the raw-string request variant, so the reply body is parsed here with Gson.
		zm.startMyHttpRequest(this, request, new RequestManagerZK.MyResponseCallBack() {

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				CheckedRegisterInviePhoneResponse info = gson.fromJson(
						response, CheckedRegisterInviePhoneResponse.class);
				// An isExists value of "0" stops the chain with a toast, and any other value goes
				// on to register. On that second path the loading dialog stays up.
				if (info.getIsExists().equals("0")) {
					DialogUtil.dismisLoading();
					ZUtils.customToast(Activity_register.this, "邀请码不存在");
				} else {
					startHttpRegister();
				}
			}

			@Override
			public void onFailure(ResponseSupport response) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	private void startHttpRegister() {
		// Built from the field contents at the moment of sending. It is kept in a field so the
		// success callback can pass the same name and password on to login.
		mRegisterRequest = new RegisterRequest();
		mRegisterRequest.setUnionid(tokenId);
		// tokenType is set from the intent only when the extra was present, as onCreate requires.
		if (tokenType != -1) {
			mRegisterRequest.setTokentype(tokenType + "");
		}
		mRegisterRequest.setLoginname(et_username.getText().toString());
		mRegisterRequest.setPassword(et_pass.getText().toString());
		mRegisterRequest.setPhonenumber(et_phone.getText().toString());
		mRegisterRequest.setVfcode(et_vfcode.getText().toString());
		// 塞入邀请码
		mRegisterRequest.setMail(et_invitecode.getText().toString());

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(Activity_register.this, mRegisterRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						// The loading dialog stays up through the login request and is closed by
						// its callbacks.
						startHttpDoLogin(mRegisterRequest);
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						DialogUtil.showHintDialog(Activity_register.this,
								response.statusMessage);
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});
	}

	/**
	 * 注册成功后登录
	 */
	public void startHttpDoLogin(final RegisterRequest registerRequest) {
		UserDataService.startHttpDoLogin(
				Activity_register.this,
				registerRequest.getLoginname(),
				registerRequest.getPassword(),
				false,
				new UserDataService.UserCallBack() {
					@Override
					public void onSuccess(UserP2P model) {
						DialogUtil.dismisLoading();
						// Gesture data for the logged-in user is saved before the stored pattern
						// is read below.
						LockPatternService.saveGestureData(
								Activity_register.this, model);
						// Only when no gesture pattern is stored does the user go to gesture setup.
						// Either way this screen closes.
						if (StringUtil.isBlank(LockPatternService
								.getLockPattern(Activity_register.this))) {// 如果之前没有设置手势
							// The flag is set before the gesture screen starts, so it is already
							// in place when that screen opens.
							AppConstants.ISFROMREGIST = true;
							startActivity(new Intent(Activity_register.this,
									SetGestureLockActivity.class));
						}
						finish();
					}

					@Override
					public void onFailure() {
						DialogUtil.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 重置
		btn_next.setBackgroundResource(R.drawable.dengdai);
		// Every edit first disables Next, and the later callbacks re-enable it once all fields
		// have text.
		btn_next.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Compares the name's first character with each digit. On a match it shows a toast and
		// clears the whole name.
		String[] num = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		for (int i = 0; i < num.length; i++) {
			if (StringUtils.isNotBlank(et_username.getText().toString())) {
				if (et_username.getText().toString().substring(0, 1)
						.equals(num[i])) {
					Toast.makeText(getApplicationContext(), "用户名首位不可为数字,请重新输入",
							Toast.LENGTH_SHORT).show();
					et_username.setText("");
				}
			}
		}
		// Disabling first and then enabling means the button ends enabled only when all five
		// fields are non-blank.
		Enabledfalse();
		EnabledTrue();
	}

	@Override
	public void afterTextChanged(Editable s) {
		EnabledTrue();
	}

	private void EnabledTrue() {
		// Uses the non-short-circuit & operator, so every field is read, but the result is the
		// same as with &&: all five fields must be non-blank.
		if ((StringUtils.isNotBlank(et_username.getText().toString()))
				& (StringUtils.isNotBlank(et_pass.getText().toString()))
				& (StringUtils.isNotBlank(et_pass_confirm.getText().toString()))
				& (StringUtils.isNotBlank(et_phone.getText().toString()))
				& (StringUtils.isNotBlank(et_vfcode.getText().toString()))) {
			btn_next.setBackgroundResource(R.drawable.btn_bottom_selector);
			btn_next.setEnabled(true);
		}
	}

	private void Enabledfalse() {
		// A single blank field is enough to disable the button.
		if ((StringUtils.isBlank(et_username.getText().toString()))
				|| (StringUtils.isBlank(et_pass.getText().toString()))
				|| (StringUtils.isBlank(et_pass_confirm.getText().toString()))
				|| (StringUtils.isBlank(et_vfcode.getText().toString()))
				|| (StringUtils.isBlank(et_phone.getText().toString()))) {
			btn_next.setBackgroundResource(R.drawable.dengdai);
			btn_next.setEnabled(false);
		}
	}
}
