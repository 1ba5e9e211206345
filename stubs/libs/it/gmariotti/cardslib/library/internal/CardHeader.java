// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: a header is a title
// shown above the card's inner layout.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardHeader {

    private final Context context;
    private String title;

    public CardHeader(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
