/*
 * Fills PayRecordService's injected fields: each getInstance_ call builds a new instance with the
 * application singleton as appContext and the given context; rebind swaps the context but keeps
 * the same client.
 */
package top.btc.pool.http;

import android.content.Context;

import top.btc.pool.ApplicationContext_;

public final class PayRecordService_
    extends PayRecordService
{

    private Context context_;

    private PayRecordService_(Context context) {
        context_ = context;
        init_();
    }

    public static PayRecordService_ getInstance_(Context context) {
        return new PayRecordService_(context);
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
