// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: a card inflates its
// inner layout into a plain view built in code, with an optional header title and expand area.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    private final Context context;
    private final int innerLayout;
    private CardHeader header;
    private CardExpand expand;
    private OnCardClickListener clickListener;
    private ViewToClickToExpand viewToClickToExpand;
    private boolean expanded;

    private View cardView;
    private TextView headerView;
    private ViewGroup innerParent;
    private View innerView;
    private ViewGroup expandParent;
    private View expandView;

    public Card(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Empty in this stub, so a card that does not override it shows only its inflated layout; the
     * real cardslib Card fills its title view in this method.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void addCardHeader(CardHeader header) {
        this.header = header;
    }

    public void addCardExpand(CardExpand expand) {
        this.expand = expand;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        this.clickListener = listener;
    }

    public void setViewToClickToExpand(ViewToClickToExpand viewToClickToExpand) {
        this.viewToClickToExpand = viewToClickToExpand;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expandParent != null) {
            // Visibility flips at once here, whereas cardslib animates the expand and collapse.
            expandParent.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    /** The view most recently built by buildView, or null. */
    public View getCardView() {
        return cardView;
    }

    /**
     * Builds a new view for this card: header title, inner layout, expand area (visible while
     * expanded). The card remembers it, so notifyDataSetChanged() re-binds it in place.
     */
    public View buildView(Context viewContext) {
        LinearLayout root = new LinearLayout(viewContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(viewContext, 8);
        root.setPadding(0, pad / 2, 0, pad / 2);
        LayoutInflater inflater = LayoutInflater.from(viewContext);

        headerView = null;
        if (header != null) {
            headerView = new TextView(viewContext);
            headerView.setPadding(pad * 2, pad, pad * 2, pad / 2);
            headerView.setTypeface(Typeface.DEFAULT_BOLD);
            headerView.setTextSize(16);
            headerView.setText(header.getTitle());
            root.addView(headerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout inner = new FrameLayout(viewContext);
        innerParent = inner;
        innerView = null;
        if (innerLayout != 0) {
            innerView = inflater.inflate(innerLayout, inner, false);
            inner.addView(innerView);
        }
        root.addView(inner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        expandParent = null;
        expandView = null;
        if (expand != null) {
            FrameLayout expandFrame = new FrameLayout(viewContext);
            expandParent = expandFrame;
            if (expand.getInnerLayout() != 0) {
                expandView = inflater.inflate(expand.getInnerLayout(), expandFrame, false);
                expandFrame.addView(expandView);
            }
            expandFrame.setVisibility(expanded ? View.VISIBLE : View.GONE);
            root.addView(expandFrame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        root.setOnClickListener(v -> onCardClicked(v));
        cardView = root;
        bind();
        return root;
    }

    /** Re-runs the binding of the view this card is currently shown in, if any. */
    public void notifyDataSetChanged() {
        if (cardView != null) {
            bind();
        }
    }

    private void bind() {
        if (headerView != null && header != null) {
            headerView.setText(header.getTitle());
        }
        setupInnerViewElements(innerParent, innerView);
        if (expand != null && expandParent != null) {
            expand.setupInnerViewElements(expandParent, expandView);
            expandParent.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    private void onCardClicked(View view) {
        if (clickListener != null) {
            clickListener.onClick(this, view);
        }
        // Only the CARD element toggles expansion in this stub; cardslib also lets a chosen view
        // or the header do it.
        if (expand != null && viewToClickToExpand != null
                && viewToClickToExpand.getCardElementUI() == ViewToClickToExpand.CardElementUI.CARD) {
            setExpanded(!expanded);
        }
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
