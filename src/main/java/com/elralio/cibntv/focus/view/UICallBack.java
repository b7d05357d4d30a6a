/*
 * Holds a Handler and a message code, both public and set once in the constructor.
 */
package com.elralio.cibntv.focus.view;

import android.os.Handler;

public class UICallBack {
    public Handler handler;
    public int MsgCode;

	public UICallBack(Handler handler,int msgcode){
		this.handler = handler;
        this.MsgCode = msgcode;
	}
}
