package com.welrebex.Src.Sdk.Enum;

public enum SdkEvent {
    onCreateSuccess,
    initSuccess,
    initFail,
    loginSuccess,
    loginFail,
    cancelLogin,
    logout,
    paySuccess,
    payFail,
    payCancel,
    exit
}
