/*
 * Fills a card list with the account menu, one card for each entry of the account_menu string
 * array, and sends each card tap to a dialog opener on AccountActivity. cardListView must already
 * be bound when initList runs, because the adapter is set on it at the end.
 */
package top.btc.pool.task.background;

import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

import top.btc.pool.R;
import top.btc.pool.activity.AccountActivity;
import top.btc.pool.component.card.AccountMenuCard;
import top.btc.pool.object.AccountMenuItem;

@EBean
public class AccountMenuTask {

    @RootContext
    AccountActivity context;

    @ViewById(R.id.cardListView)
    CardListView cardListView;

    /**
     * The two lists are kept in step: menuItems at position i is the data of the card at position
     * i in cardList.
     */
    List<Card> cardList;
    List<AccountMenuItem> menuItems;

    CardArrayAdapter cardArrayAdapter;


    /**
     * Both lists are rebuilt on every call, so a second call replaces the adapter instead of
     * adding cards to it.
     */
    public void initList() {
        this.cardList = new ArrayList<>();
        this.menuItems = new ArrayList<>();
        String[] menuItemNames = this.context.getResources().getStringArray(R.array.account_menu);
        for(int i=0; i<menuItemNames.length; ++i) {
            // The card id is the array position, and the click switch depends on it. 0 opens
            // account info, 1 maintain password, 2 change password, 3 switch mode.
            AccountMenuItem item = new AccountMenuItem(i, menuItemNames[i]);
            this.menuItems.add(item);

            AccountMenuCard card = new AccountMenuCard(context);
            card.setData(item);

            // The id is read from the tapped card's own data, not from the loop variable. Ids
            // above 3 match no case, so those cards do nothing when tapped.
            card.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    AccountMenuItem item = ((AccountMenuCard) card).getData();
                    switch (item.getId()) {
                        case 0:
                            context.openAccountInfoDialog();
                            break;
                        case 1:
                            context.openMaintainPasswordDialog();
                            break;
                        case 2:
                            context.openChangePasswordDialog();
                            break;
                        case 3:
                            context.openSwitchModeDialog();
                            break;
                    }
                }
            });

            this.cardList.add(card);
        }

        this.cardArrayAdapter = new CardArrayAdapter(this.context, this.cardList);
        // This line throws NullPointerException if the view field has not been bound yet.
        this.cardListView.setAdapter(this.cardArrayAdapter);
    }

}
