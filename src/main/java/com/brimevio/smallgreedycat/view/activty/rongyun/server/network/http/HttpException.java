/*
 * Checked exception that OnDataListener.doInBackground may throw; its four constructors pass the
 * message and cause straight to Exception.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun.server.network.http;

public class HttpException extends Exception {
	private static final long serialVersionUID = 4010634120321127684L;

	public HttpException() {
		super();
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
