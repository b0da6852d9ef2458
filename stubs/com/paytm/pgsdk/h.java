/*
 * Stand-in for the Paytm payment SDK's transaction callback, under the names the app uses: e is the
 * cancelled transaction, f the transaction's response; a to d report client, UI, network and page errors.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface h {

    void a(String message);

    void b(String message);

    void c();

    void d(int code, String message, String url);

    void e(String message, Bundle response);

    void f(Bundle response);
}
