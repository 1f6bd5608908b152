/*
 * Flattens a comment tree into one display list in the order walkTree() yields the nodes, and adds
 * a load-more entry for each node that has more children not yet loaded. Three parallel stacks
 * hold the count, depth and parent id of each pending entry. A pending entry is written just
 * before the next walked node whose depth is not greater than its own, so it lands after the
 * loaded replies of its parent. Entries still pending after the walk are flushed last, innermost
 * first.
 */
package app.comments;

import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LoadMoreModel;

import java.util.ArrayList;
import java.util.LinkedList;

import net.zenvora.jraw.models.CommentNode;

public class CommentTreeBuilder {

    public static ArrayList<ContributionModel> buildCommentList(CommentNode commentNode) {
        ArrayList<ContributionModel> list = new ArrayList<>();
        // Pending load_more entries: their counts, depths and parent ids
        LinkedList<Integer> moreCommentsStack = new LinkedList<>();
        // These stacks are always pushed and popped together, so the same position in each
        // describes one pending entry.
        LinkedList<Integer> moreCommentsLevelStack = new LinkedList<>();
        LinkedList<String> moreCommentsParentIdStack = new LinkedList<>();

        if (commentNode.hasMoreComments()) {
            moreCommentsLevelStack.addLast(commentNode.getDepth());
            moreCommentsStack.addLast(commentNode.getMoreChildren().getCount());
            // The root's pending entry takes this fixed marker as its id, because it has no parent
            // comment id.
            moreCommentsParentIdStack.addLast("im_the_submission");
        }

        int currentDepth, currentMoreDepth;
        LoadMoreModel loadMoreComment;

        for (CommentNode node : commentNode.walkTree()) {
            currentDepth = node.getDepth();
            CommentModel commentModel = CommentModel.fromCommentNode(node);

            // Check if we have any load more comments at the same or deeper levels
            while (!moreCommentsLevelStack.isEmpty()) {
                currentMoreDepth = moreCommentsLevelStack.getLast();

                // Entries at the same depth or deeper than the current node are popped; the first
                // shallower one stops the loop. Example: comment A at depth 1 has more replies and
                // pushes depth 1; its reply at depth 2 leaves that entry in place; A's next
                // sibling at depth 1 pops it, so the load-more row sits after A's replies and
                // before the sibling.
                if (currentMoreDepth < currentDepth) {
                    break;
                }

                // Add the load_more at the bottom
                loadMoreComment = new LoadMoreModel();
                // Set the parentId
                loadMoreComment.setId(moreCommentsParentIdStack.removeLast());
                // Set the count
                loadMoreComment.setCount(moreCommentsStack.removeLast());
                // Set the level
                loadMoreComment.setDepth(moreCommentsLevelStack.removeLast());

                // A count of 0 gives type 1 and a positive count gives type 0; a negative count
                // leaves whatever type LoadMoreModel already holds.
                if (loadMoreComment.getCount() == 0) {
                    loadMoreComment.setLoadMoreType(1);
                }

                if (loadMoreComment.getCount() > 0) {
                    loadMoreComment.setLoadMoreType(0);
                }

                list.add(loadMoreComment);
            }

            // Add the current comment
            list.add(commentModel);

            // The push happens after the comment is added, so the comment's load-more row follows
            // its own replies.
            if (node.hasMoreComments()) {
                moreCommentsLevelStack.addLast(node.getDepth());
                moreCommentsStack.addLast(node.getMoreChildren().getCount());
                moreCommentsParentIdStack.addLast(node.getComment().getId());
            }
        }

        // Anything still pending belongs to the last branch walked or to the root, and it is
        // emitted from the deepest entry outward.
        while (!moreCommentsLevelStack.isEmpty()) {
            loadMoreComment = new LoadMoreModel();
            loadMoreComment.setCount(moreCommentsStack.removeLast());
            currentMoreDepth = moreCommentsLevelStack.removeLast();
            // In this final flush a negative depth is clamped to 0.
            if (currentMoreDepth < 0) {
                loadMoreComment.setDepth(0);
            } else {
                loadMoreComment.setDepth(currentMoreDepth);
            }
            loadMoreComment.setId(moreCommentsParentIdStack.removeLast());
            if (loadMoreComment.getCount() == 0) {
                loadMoreComment.setLoadMoreType(1);
            }

            if (loadMoreComment.getCount() > 0) {
                loadMoreComment.setLoadMoreType(0);
            }

            list.add(loadMoreComment);
        }


        return list;
    }
}
