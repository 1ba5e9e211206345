// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: a plain ListView for
// a CardArrayAdapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context) {
        this(context, null);
    }

    public CardListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(Math.round(6 * context.getResources().getDisplayMetrics().density));
    }
}
