/*
 * Parses a one-shop response synchronously and checks that the note inside access is stored in its
 * own field, not joined to the walk value.
 */
package jp.co.seltador.menuranking.common.prsapi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.model.Access;
import jp.co.seltador.menuranking.command.model.ShopInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop search response as A130 lists it. */
@RunWith(RobolectricTestRunner.class)
public class PrsGetShopTest {

    @Test
    public void anAccessNoteIsKeptApartFromTheWalk() {
        final List<ShopInfoModel> shops = new ArrayList<ShopInfoModel>();
        PrsGetShop parser = new PrsGetShop();
        parser.setDelegate(new PrsGetShop.PrsGetShopManagerDelegate() {
            public void GetShopManagerInfoParserDidFinish(PrsGetShop p, Object obj) {
            }

            public void GetShopManagerInfoParserDidFinishEachItem(PrsGetShop p, Object obj) {
                // The test relies on one call per rest element, so shops.get(0) below is the
                // single shop in the response.
                shops.add((ShopInfoModel) obj);
            }

            public void GetShopManagerInfoParserDidFail(PrsGetShop p, String err) {
            }
        });
        parser.parseSYNC("<response><rest><id>g446846</id><name>Ramen Taro</name><access><line>JR</line>"
                + "<station>Ebisu</station><walk>5</walk><note>East exit</note></access></rest></response>");
        // This is the first access of the first shop; with one access element, walk must read just
        // "5" and note must read "East exit".
        Access access = shops.get(0).getAccesses().get(0);
        assertEquals("5", access.getWalk());
        assertEquals("East exit", access.getNote());
    }
}
