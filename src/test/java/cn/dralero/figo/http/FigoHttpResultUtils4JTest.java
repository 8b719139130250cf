/*
 * Each test parses a JSON reply into FigoHttpResult with Gson and applies a function from
 * FigoHttpResultUtils4J to it: HandleResult for one object, HandleResultList for a page. Code 0
 * yields the data. Other codes make the function throw, and the tests read the exception's
 * message.
 */
package cn.dralero.figo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.dralero.figo.http.result.FigoHttpResult;
import cn.lorrabex.base.vlayout.base.ListData;
import com.google.gson.Gson;
import io.reactivex.functions.Function;
import org.junit.Test;

/** How a {code, msg, data} reply becomes data, a page, or an error. */
public class FigoHttpResultUtils4JTest {
    /**
     * Public and static so Gson can build it. Its field name matches the "name" key in the
     * replies.
     */
    public static class Item {
        String name;
    }

    private static FigoHttpResult reply(String json) {
        return new Gson().fromJson(json, FigoHttpResult.class);
    }

    /**
     * Returns the message of whatever apply throws, and fails the test when nothing is thrown. The
     * catch is broad because Function.apply declares Exception.
     */
    private static String error(Function<FigoHttpResult, ?> f, String json) {
        try {
            f.apply(reply(json));
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }

    @Test
    public void successGivesTheData() throws Exception {
        Item item = new FigoHttpResultUtils4J<Item>().HandleResult(Item.class).apply(reply("{\"code\":0,\"data\":{\"name\":\"a\"}}"));
        assertEquals("a", item.name);
    }

    @Test
    public void a401AsksToLogInAgainAndOtherCodesGiveTheMessage() {
        Function<FigoHttpResult, Item> f = new FigoHttpResultUtils4J<Item>().HandleResult(Item.class);
        // A 401 gives the util's fixed text whatever msg says. Code 500 passes msg through
        // unchanged.
        assertEquals("您的登录账号已过期，请重新登录", error(f, "{\"code\":401,\"msg\":\"unauthorized\",\"data\":{}}"));
        assertEquals("bad input", error(f, "{\"code\":500,\"msg\":\"bad input\",\"data\":{}}"));
        // The list path handles a 401 the same way, even when the reply has no data.
        assertEquals("您的登录账号已过期，请重新登录", error(new FigoHttpResultUtils4J<Item>().HandleResultList(Item.class), "{\"code\":401,\"msg\":\"x\"}"));
    }

    @Test
    public void aPageBecomesListData() throws Exception {
        ListData<Item> page = new FigoHttpResultUtils4J<Item>().HandleResultList(Item.class).apply(reply(
                "{\"code\":0,\"data\":{\"content\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"totalElements\":5,\"totalPages\":3,\"number\":1,\"size\":2,\"first\":false,\"last\":false}}"));
        assertEquals(2, page.getContent().size());
        assertEquals("b", page.getContent().get(1).name);
        assertEquals(5, page.getTotalElements());
        assertEquals(1, page.getNumber());
        // The flags come across from the reply: here both first and last are false.
        assertTrue(!page.isLast() && !page.isFirst());

        // data without content still gives an empty list, not null.
        ListData<Item> empty = new FigoHttpResultUtils4J<Item>().HandleResultList(Item.class).apply(reply("{\"code\":0,\"data\":{}}"));
        assertEquals(0, empty.getContent().size());
    }
}
