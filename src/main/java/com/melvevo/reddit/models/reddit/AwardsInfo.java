package com.melvevo.reddit.models.reddit;

/**
 * The awards of a post, as SubmissionModel.getAwards2 returns them.
 */
public class AwardsInfo {
}
