package com.sp.sdk.view.scan;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;

/**
 * Scan login: decodes a QR code from the camera preview, looks it up (Constant.PRODUCE_QRCODE)
 * and, once the user confirms, confirms that login (Constant.VERIFY_QRCODE).
 */
public class CustomActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera mCamera;
    private boolean mDecoding = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Camera.getNumberOfCameras() == 0) {
            noCamera();
            return;
        }
        setContentView(XResourceUtil.getLayoutId(this, "sp_scan"));
        ((SurfaceView) findViewById(XResourceUtil.getId(this, "sp_scan_preview"))).getHolder().addCallback(this);
        findViewById(XResourceUtil.getId(this, "sp_scan_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void noCamera() {
        ToastUtils.clientToastLong(this, "没有可用的相机,无法扫码");
        finish();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            noCamera();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mDecoding) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            mDecoding = false;
            request(Constant.PRODUCE_QRCODE, code);
        } catch (ReaderException e) {
            // no code in this frame
        }
    }

    /** Step one looks the code up and asks the user; step two confirms the login. */
    private void request(final String url, final String code) {
        OkHttpParams params = MasterAPI.getInstance().sessionParams();
        params.put("code", code);
        OkHttp.getInstance(this).post(url, params, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject answer;
                try {
                    answer = new JSONObject(data);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                String msg = answer.optString("msg");
                if (answer.optInt("status", -1) != 0) {
                    ToastUtils.clientToastShort(CustomActivity.this, msg);
                    mDecoding = true;
                } else if (url.equals(Constant.PRODUCE_QRCODE)) {
                    final MainDialog dialog = new MainDialog(CustomActivity.this);
                    dialog.setTitleText("扫码登录");
                    dialog.setTipText(msg);
                    dialog.setConfimText("确认登录");
                    dialog.setOtherText("取消");
                    dialog.setCancelIsGone(true);
                    dialog.setCancelable(false);
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            request(Constant.VERIFY_QRCODE, code);
                        }
                    });
                    dialog.setOnOhterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.clientToastShort(CustomActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.clientToastShort(CustomActivity.this, "网络错误,请稍后再试");
                mDecoding = true;
            }
        });
    }
}
