/*
 * Declares three callbacks sharing one requestCode: doInBackground builds a result and may throw
 * HttpException, and onSuccess or onFailure (with an int state) receives a result object.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun.server.network.async;

import com.brimevio.smallgreedycat.view.activty.rongyun.server.network.http.HttpException;

public interface OnDataListener {
	public Object doInBackground(int requestCode, String id) throws HttpException;
	public void onSuccess(int requestCode, Object result);
	public void onFailure(int requestCode, int state, Object result);
}
