/*
 * Fills StatService's injected fields: each getInstance_ call builds a new instance with the
 * application singleton as appContext and the given context; rebind swaps the context but keeps
 * one client.
 */
package top.btc.pool.http;

import android.content.Context;

import top.btc.pool.ApplicationContext_;

public final class StatService_
    extends StatService
{

    private Context context_;

    private StatService_(Context context) {
        context_ = context;
        init_();
    }

    public static StatService_ getInstance_(Context context) {
        return new StatService_(context);
    }

    private void init_() {
        appContext = ApplicationContext_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
