/*
 * Wraps a list of MessageInfo in the common code-and-msg answer; the list is null rather than
 * empty until it is set.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.MessageInfo;

/**
 * A page of messages.
 */
public class GetMessageResponse extends HttpResponse {

    private List<MessageInfo> messages;

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;
    }
}
