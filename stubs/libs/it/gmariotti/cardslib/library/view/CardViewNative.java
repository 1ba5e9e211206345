// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: shows one card's
// built view; card.notifyDataSetChanged() re-binds it in place.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardViewNative extends FrameLayout {

    private Card card;

    public CardViewNative(Context context) {
        super(context);
    }

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardViewNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Here setCard just adds the built view; cardslib's fills its own card layout's header,
     * thumbnail and content.
     */
    public void setCard(Card card) {
        removeAllViews();
        this.card = card;
        if (card != null) {
            addView(card.buildView(getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public Card getCard() {
        return card;
    }
}
