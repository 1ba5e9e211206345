/*
 * Card that shows one account menu entry. setData stores an AccountMenuItem, and when the card's
 * inner views are built, the item's name is written into the tvMenuName text view. setData must be
 * called before that step, because setupInnerViewElements reads the stored item without a null
 * check.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.R;
import top.btc.pool.object.AccountMenuItem;

public class AccountMenuCard extends Card {
    private AccountMenuItem menuItem;

    public AccountMenuCard(Context context) {
        this(context, R.layout.layout_card_account_item);
    }

    public AccountMenuCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(AccountMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public AccountMenuItem getData() {
        return menuItem;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView tvMenuName = (TextView) parent.findViewById(R.id.tvMenuName);
        tvMenuName.setText(menuItem.getName());
    }
}
