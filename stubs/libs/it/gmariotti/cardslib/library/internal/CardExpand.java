// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: the area under a card
// shown while the card is expanded.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardExpand {

    private final Context context;
    private final int innerLayout;

    public CardExpand(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public Context getContext() {
        return context;
    }

    public int getInnerLayout() {
        return innerLayout;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
