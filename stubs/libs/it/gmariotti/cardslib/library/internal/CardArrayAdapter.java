// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: a list adapter whose
// rows are the cards' built views.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    private int innerViewTypeCount = 1;

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    /** Call before the adapter is set on a ListView. */
    public void setInnerViewTypeCount(int count) {
        this.innerViewTypeCount = Math.max(1, count);
    }

    @Override
    public int getViewTypeCount() {
        return innerViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        if (convertView != null && convertView == card.getCardView()) {
            card.notifyDataSetChanged();
            return convertView;
        }
        return card.buildView(parent.getContext());
    }
}
