/*
 * Checks how UpdateStatus.getToName picks the recipient name from a post's to list, its
 * message_tags and its with_tags.
 */
package com.sonyericsson.facebook.postview.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateStatusTest {

    private static final String ANNA = "{\"id\":\"1\",\"name\":\"Anna\"}";

    private static final String BERT = "{\"id\":\"2\",\"name\":\"Bert\"}";

    @Test
    public void tagsCancelRecipientsOneForOne() throws Exception {
        // Each with_tags entry cancels one matching recipient: Anna is removed from [Anna, Bert],
        // leaving Bert; with [Anna, Anna] one Anna survives, and a recipient tagged in the message
        // gives null.
        assertEquals("Bert", toName("[" + ANNA + "," + BERT + "]", null, "[" + ANNA + "]"));
        assertNull(toName("[" + ANNA + "]", "{\"0\":[" + ANNA + "]}", null));
        assertEquals("Anna", toName("[" + ANNA + "," + ANNA + "]", null, "[" + ANNA + "]"));
        assertEquals("Anna", toName("[" + ANNA + "]", null, null));
        assertNull(toName("[]", null, null));
    }

    /**
     * Wraps to and with_tags in a data object, the shape of a Graph list; message_tags maps a text
     * offset to the tagged users.
     */
    private static String toName(String to, String messageTags, String withTags) throws Exception {
        return UpdateStatus.getToName(new JSONObject("{\"data\":" + to + "}"),
                messageTags == null ? null : new JSONObject(messageTags),
                withTags == null ? null : new JSONObject("{\"data\":" + withTags + "}"));
    }
}
