/*
 * Builds PollData from a submission's poll_data object. parsePoll reads the options array in order
 * through parseOption, then copies whichever poll-level numbers and flags are present. It returns
 * null for a null submission, for a missing or null poll_data, or for poll_data without options. A
 * caller therefore gets either null or a PollData that has an options list.
 */
package com.melvevo.reddit.models.reddit;

import com.fasterxml.jackson.databind.JsonNode;

import text.StringUtils;

import java.util.Arrays;

public class PollParser {
    public static PollData parsePoll(JsonNode submission) {
        if (submission == null) {
            return null;
        }

        if (submission.has("poll_data") && !submission.get("poll_data").isNull()) {
            PollData pollData = new PollData();
            JsonNode mm = submission.get("poll_data");

            if (mm.has("options") && !mm.get("options").isNull()) {
                JsonNode options = mm.get("options");

                int optionsSize = options.size();
                // Options are stored by index, keeping the JSON order; an empty options array
                // still returns a PollData with an empty, fixed-size list.
                PollOption[] ids = new PollOption[optionsSize];

                for (int i = 0; i < optionsSize; i++) {
                    JsonNode node = options.get(i);
                    PollOption option = PollParser.parseOption(node, submission);
                    ids[i] = option;
                }

                pollData.setOptions(Arrays.asList(ids));

                // Each poll-level field below is optional and is set only when its key is present
                // and not JSON null.
                if (mm.has("user_selection") && !mm.get("user_selection").isNull()) {
                    pollData.setUserVote(mm.get("user_selection").asInt());
                }

                // The timestamp is read with asLong, so values beyond int range are kept.
                if (mm.has("voting_end_timestamp") && !mm.get("voting_end_timestamp").isNull()) {
                    pollData.setEndTime(mm.get("voting_end_timestamp").asLong());
                }

                if (mm.has("user_won_amount") && !mm.get("user_won_amount").isNull()) {
                    pollData.setVoters(mm.get("user_won_amount").asInt());
                }

                if (mm.has("is_prediction") && !mm.get("is_prediction").isNull()) {
                    pollData.setClosed(mm.get("is_prediction").asBoolean());
                }

                if (mm.has("resolved_option") && !mm.get("resolved_option").isNull()) {
                    pollData.setSelectedOption(mm.get("resolved_option").asInt());
                }

                if (mm.has("total_vote_count") && !mm.get("total_vote_count").isNull()) {
                    pollData.setVotes(mm.get("total_vote_count").asInt());
                }

                if (mm.has("total_stake_amount") && !mm.get("total_stake_amount").isNull()) {
                    pollData.setOptionVotes(mm.get("total_stake_amount").asInt());
                }

                return pollData;
            }
        }

        return null;
    }

    /**
     * Missing id, text or vote_count keys leave the matching setter uncalled; option text is
     * HTML-unescaped, so "&amp;" becomes "&".
     */
    private static PollOption parseOption(JsonNode node, JsonNode submission) {
        PollOption option = new PollOption();

        if (node.has("id") && !node.get("id").isNull()) {
            option.setId(node.get("id").asInt());
        }

        if (node.has("text") && !node.get("text").isNull()) {
            option.setText(StringUtils.unescapeHtml(node.get("text").asText()));
        }

        if (node.has("vote_count") && !node.get("vote_count").isNull()) {
            option.setVoteCount(node.get("vote_count").asInt());
        }

        return option;
    }
}
