/*
 * Extends the reddit client's InboxManager with message actions: blocking a sender, deleting a
 * message, marking it read or unread, and fetching one message thread as a list.
 */
package api;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.EndpointImplementation;
import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.managers.InboxManager;
import net.zenvora.jraw.models.Listing;
import net.zenvora.jraw.models.Message;
import net.zenvora.jraw.util.JrawUtils;

public class RedditInboxManager extends InboxManager {


    public RedditInboxManager(RedditClient reddit) {
        super(reddit);
    }

    @EndpointImplementation(Endpoints.BLOCK)
    public void blockSender(String id) throws NetworkException {
        // Posts the id form field to the block endpoint; the response is not read.
        reddit.execute(reddit.request().endpoint(Endpoints.BLOCK).post(JrawUtils.mapOf("id", id)).build());
    }

    @EndpointImplementation(Endpoints.DEL_MSG)
    public void deleteMessage(String fullname) throws NetworkException {
        // Deletes by fullname; like the other calls here, it declares only NetworkException.
        reddit.execute(reddit.request().endpoint(Endpoints.DEL_MSG).post(JrawUtils.mapOf("id", fullname)).build());
    }

    public List<Message> getMessageListing(String messageId)
            throws NetworkException {
        // messageId goes into the path as given; for example, "abc12" gives
        // /message/messages/abc12.json, that message's thread.
        String endpoint =
                "/message/messages/" + messageId + ".json";
        // The response body is parsed as a Listing of Message.
        final Listing<Message> listing =
                reddit.execute(reddit.request().path(endpoint).build())
                        .asListing(Message.class);

        // Copying into an ArrayList returns a plain mutable List that is separate from the
        // Listing.
        return new ArrayList<>(listing);
    }

    @EndpointImplementation({Endpoints.READ_MESSAGE, Endpoints.UNREAD_MESSAGE})
    public void setMessageRead(String fullName, boolean markRead) throws NetworkException {
        reddit.execute(
                reddit.request().endpoint(markRead ? Endpoints.READ_MESSAGE : Endpoints.UNREAD_MESSAGE)
                        .post(JrawUtils.mapOf("id", fullName)).build());
    }
}
