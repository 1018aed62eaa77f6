/*
 * Resets a password in three server steps through LoginModel, each marked by a "step" value in the
 * JSON request. A captcha image is fetched over HTTP, and its result is posted to mHandler, which
 * updates the views. Step "0" sends the username and the captcha answer, and only a zero status
 * moves on to getCode. getCode sends step "1", which requests a verification code and starts a
 * 60-second countdown on the code button. Step "2" submits the code and the new password. mHandler
 * is created in processLogic, so getImage must not run before it. The username field is shared by
 * onClick, getCode and the reset callback.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ParamsGenerate;
import okhttp3.Call;
import okhttp3.Callback;
import com.sp.sdk.http.OkHttp;
import okhttp3.Response;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordDialog
  extends BaseDialog
{
  /**
   * The handler's message codes.
   */
  private static final int SUCCESS = 1;
  private static final int FAIL = 2;
  private Context mContext;
  private EditText mEtCode;
  private EditText mEtPassWord;
  private EditText mEtPsAgain;
  private TextView mBtnCode;
  private Button mBtnForgetPassWord;
  private TextView mTvAnswer;
  private EditText mEtAnswer;
  private LoginModel model;
  /**
   * Last captcha answer read from mEtAnswer when the code button is pressed.
   */
  private String captcha;
  private Handler mHandler;
  private ImageView mImAnswer;
  private EditText mEtUserName;
  private ImageView mIvBack;
  private TextView mTvTitle;
  private TextView mTvContactService;
  /**
   * Username captured at click time; getCode and the reset callback use this copy rather than
   * rereading the text field.
   */
  private String username;
  
  public ForgetPasswordDialog(Context context)
  {
    super(context, true);
    this.mContext = context;
    // The cast means the dialog must be built with an Activity; any other Context throws
    // ClassCastException here.
    this.model = new LoginModel((Activity)context);
  }
  
  protected void loadLayout()
  {
    setContentView("sp_forget_password");
  }
  
  protected void findViewById()
  {
    this.mEtUserName = findViewById(XResourceUtil.getId(getContext(), "et_account"));
    this.mEtAnswer = findViewById(XResourceUtil.getId(getContext(), "et_answer"));
    this.mEtCode = findViewById(XResourceUtil.getId(getContext(), "et_code"));
    this.mEtPassWord = findViewById(XResourceUtil.getId(getContext(), "et_password"));
    this.mEtPsAgain = findViewById(XResourceUtil.getId(getContext(), "et_password_again"));
    this.mImAnswer = findViewById(XResourceUtil.getId(getContext(), "img_answer"));
    this.mTvAnswer = findViewById(XResourceUtil.getId(getContext(), "tv_answer"));
    this.mTvTitle = findViewById(XResourceUtil.getId(getContext(), "tv_title"));
    this.mTvContactService = findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
    this.mBtnCode = findViewById(XResourceUtil.getId(getContext(), "btn_code"));
    this.mBtnForgetPassWord = findViewById(XResourceUtil.getId(getContext(), "btn_forget_password"));
    this.mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
    this.mTvTitle.setText(this.mContext.getString(XResourceUtil.getStringId(this.mContext, "sp_forget_password")));
  }
  
  protected void setListener()
  {
    this.mImAnswer.setOnClickListener(this);
    this.mBtnCode.setOnClickListener(this);
    this.mBtnForgetPassWord.setOnClickListener(this);
    this.mIvBack.setOnClickListener(this);
    this.mTvAnswer.setOnClickListener(this);
    this.mImAnswer.setOnClickListener(this);
    this.mTvContactService.setOnClickListener(this);
  }
  
  protected void processLogic()
  {
    // 1: captcha image loaded, 2: loading the captcha image failed
    this.mHandler = new Handler()
    {
      public void handleMessage(Message message)
      {
        super.handleMessage(message);
        switch (message.what)
        {
        case SUCCESS: 
          byte[] imageBytes = (byte[])message.obj;
          // decodeByteArray returns null for bytes it cannot decode, and the image view then stays
          // visible with no bitmap.
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
          ForgetPasswordDialog.this.mImAnswer.setImageBitmap(bitmap);
          // Exactly one of the image and the retry text shows.
          ForgetPasswordDialog.this.mImAnswer.setVisibility(View.VISIBLE);
          ForgetPasswordDialog.this.mTvAnswer.setVisibility(View.GONE);
          break;
        case FAIL: 
          ForgetPasswordDialog.this.mTvAnswer.setVisibility(View.VISIBLE);
          ForgetPasswordDialog.this.mImAnswer.setVisibility(View.GONE);
        }
      }
    };
    // First captcha load, made only after mHandler exists, because both network callbacks post to
    // it.
    getImage();
  }
  
  private void getImage()
  {
    // Neither callback touches a view directly; each only posts SUCCESS or FAIL to mHandler.
    OkHttp.getInstance(this.mContext).get(Constant.BASE_URL + Constant.IMG_CODE_URL, new Callback()
    {
      public void onFailure(Call call, IOException e)
      {
        Message message = ForgetPasswordDialog.this.mHandler.obtainMessage();
        message.what = FAIL;
        ForgetPasswordDialog.this.mHandler.sendMessage(message);
        e.printStackTrace();
      }
      
      // An unsuccessful HTTP status or an unreadable body posts the failure message, as a failed
      // request does.
      public void onResponse(Call call, Response response)
      {
        if (response.isSuccessful())
        {
          try
          {
            // The whole response body is read into memory and passed as the message object for
            // decoding.
            byte[] imageBytes = response.body().bytes();
            
            Message message = ForgetPasswordDialog.this.mHandler.obtainMessage();
            message.obj = imageBytes;
            message.what = SUCCESS;
            ForgetPasswordDialog.this.mHandler.sendMessage(message);
          }
          catch (IOException e)
          {
            ForgetPasswordDialog.this.mHandler.sendEmptyMessage(FAIL);
            e.printStackTrace();
          }
        }
        else
        {
          ForgetPasswordDialog.this.mHandler.sendEmptyMessage(FAIL);
        }
      }
    });
  }
  
  public void onClick(View view)
  {
    JSONObject jsonObject;
    
    if (view.getId() == XResourceUtil.getId(getContext(), "iv_back"))
    {
      dismiss();
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "btn_code"))
    {
      // Both inputs are read again on every press, so an edited username replaces the one stored
      // earlier.
      this.username = this.mEtUserName.getText().toString();
      this.captcha = this.mEtAnswer.getText().toString();
      if (TextUtils.isEmpty(this.username))
      {
        ToastUtils.clientToastShort(this.mContext, "请输入您的账号");
        return;
      }
      if (TextUtils.isEmpty(this.captcha))
      {
        ToastUtils.clientToastShort(this.mContext, "您还没输入图片中的答案");
        return;
      }
      jsonObject = new JSONObject();
      try
      {
        jsonObject.put("captcha", this.captcha);
        jsonObject.put("username", this.username);
        // Step "0" sends only the captcha answer and username; the verification code is requested
        // only after this reply has status 0.
        jsonObject.put("step", "0");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      this.model.getCode2(jsonObject, new DefNativeCallback<com.sp.sdk.entity.Response>()
        {
        	public void onResult(String result, com.sp.sdk.entity.Response response)
		    {
		      if (response.getStatus() == 0) {
		        ForgetPasswordDialog.this.getCode();
		      } else {
		        // A nonzero status loads a new captcha image and shows the server's message, so
		        // the user answers again before retrying.
		        ForgetPasswordDialog.this.getImage();
		        ToastUtils.toastLong(ForgetPasswordDialog.this.mContext, response.getMsg());
		      }
		    }
        });
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "btn_forget_password"))
    {
      final String code = this.mEtCode.getText().toString();
      final String password = this.mEtPassWord.getText().toString();
      final String passwordAgain = this.mEtPsAgain.getText().toString();
      
      this.username = this.mEtUserName.getText().toString();
      if (TextUtils.isEmpty(this.username))
      {
        ToastUtils.clientToastShort(this.mContext, "请输入您的账号");
        return;
      }
      if (TextUtils.isEmpty(code))
      {
        ToastUtils.clientToastShort(this.mContext, "请输入验证码");
        return;
      }
      // Only equality is checked, so two empty password fields pass this test and are sent.
      if (!password.equals(passwordAgain))
      {
        ToastUtils.clientToastLong(this.mContext, "两次密码不一致");
        return;
      }
      jsonObject = new JSONObject();
      try
      {
        jsonObject.put("username", this.username);
        // Step "2" carries the code and new password; unlike the earlier steps it also passes a
        // ParamsGenerate built from the context.
        jsonObject.put("step", "2");
        jsonObject.put("code", code);
        jsonObject.put("password", password);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      this.model.getPassword(jsonObject, new ParamsGenerate(this.mContext), new DefNativeCallback<com.sp.sdk.entity.Response>()
        {
        	public void onResult(String result, com.sp.sdk.entity.Response response)
		    {
		      if (response.getStatus() == 0)
		      {
		        ToastUtils.clientToastShort(ForgetPasswordDialog.this.mContext, "密码修改成功");
		        // On success, a locally stored account for this username gets its saved password
		        // blanked. The update is persisted, and the "com.sp.loginpage" action is broadcast
		        // with Native=register. If no stored account matches, no broadcast is sent, but
		        // the dialog is still dismissed.
		        Account account = CommonUtil.getLoginAccount(ForgetPasswordDialog.this.username);
		        if (account != null)
		        {
		          account.setPassword("");
		          CommonUtil.saveLoginAccount(account);
		          
		          Intent intent = new Intent();
		          intent.setAction("com.sp.loginpage");
		          intent.putExtra("Native", "register");
		          ForgetPasswordDialog.this.getContext().sendBroadcast(intent);
		        }
		        ForgetPasswordDialog.this.dismiss();
		      }
		      // The server message is toasted for both success and failure; on success it follows
		      // the short success toast.
		      ToastUtils.toastLong(ForgetPasswordDialog.this.mContext, response.getMsg());
		    }
        });
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "img_answer"))
    {
      // Tapping the image itself also fetches a fresh captcha.
      getImage();
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "tv_answer"))
    {
      // The retry text, shown only after a failed load, fetches the image again.
      getImage();
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "tv_contact_service"))
    {
      CustomerDialog customerDialog = new CustomerDialog(this.mContext, false);
      customerDialog.show();
    }
  }
  
  private void getCode()
  {
    // The button stays disabled while the step-1 request and the countdown run. It is enabled
    // again in onFinish, or at once if the request fails.
    if (this.mBtnCode.isEnabled()) {
      this.mBtnCode.setEnabled(false);
    }
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("username", this.username);
      // Step "1" sends only the username; the captcha was already checked in step "0".
      jsonObject.put("step", "1");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    this.model.getCode2(jsonObject, new DefNativeCallback<com.sp.sdk.entity.Response>()
      {
      	public void onResult(String result, com.sp.sdk.entity.Response response)
		    {
		      if (response.getStatus() == 0)
		      {
		        ToastUtils.clientToastShort(ForgetPasswordDialog.this.mContext, "验证码发送成功，请注意查收");
		        
		        // Counts down 60000 ms in 1000 ms ticks. The label uses integer division, so a
		        // millisUntilFinished of 59500 shows as "59s".
		        CountDownTimer timer = new CountDownTimer(60000L, 1000L)
		        {
		          public void onTick(long millisUntilFinished)
		          {
		            ForgetPasswordDialog.this.mBtnCode.setText(millisUntilFinished / 1000L + "s");
		          }
		          
		          public void onFinish()
		          {
		            ForgetPasswordDialog.this.mBtnCode.setEnabled(true);
		            // Restores the button label from the btn_validatecode string resource once the
		            // countdown ends.
		            ForgetPasswordDialog.this.mBtnCode.setText(ForgetPasswordDialog.this.getContext().getString(XResourceUtil.getStringId(ForgetPasswordDialog.this.getContext(), "btn_validatecode")));
		          }
		        };
		        timer.start();
		      }
		      else
		      {
		        // A failed code request loads a new captcha and enables the button again straight
		        // away, without a countdown.
		        ForgetPasswordDialog.this.getImage();
		        ForgetPasswordDialog.this.mBtnCode.setEnabled(true);
		        ToastUtils.toastLong(ForgetPasswordDialog.this.mContext, response.getMsg());
		      }
		    }
      });
  }
}
