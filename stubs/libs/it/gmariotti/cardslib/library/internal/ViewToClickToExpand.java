// Stand-in for cardslib (it.gmariotti.cardslib), written from this app's calls: says which part of a
// card toggles its expand area (only the whole card is supported).
package it.gmariotti.cardslib.library.internal;

public class ViewToClickToExpand {

    public enum CardElementUI { CARD }

    private boolean highlightView;
    private CardElementUI cardElementUI;

    public static ViewToClickToExpand builder() {
        return new ViewToClickToExpand();
    }

    public ViewToClickToExpand highlightView(boolean highlightView) {
        this.highlightView = highlightView;
        return this;
    }

    public ViewToClickToExpand setupCardElement(CardElementUI cardElementUI) {
        this.cardElementUI = cardElementUI;
        return this;
    }

    public CardElementUI getCardElementUI() {
        return cardElementUI;
    }
}
