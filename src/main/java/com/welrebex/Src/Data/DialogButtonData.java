package com.welrebex.Src.Data;

import android.content.DialogInterface;

public class DialogButtonData {
    public String text;
    public DialogInterface.OnClickListener listener;

    public DialogButtonData(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
