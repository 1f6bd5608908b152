/*
 * Plain ActiveAndroid row that Draft, Subreddit and Galnonia point to through their User columns.
 * Every column is a public field with no methods, so all reading and writing of tokens, expiry and
 * flags happens in the code using it.
 */
package com.melvevo.reddit.aa;

import com.activeandroid.Model;
import com.activeandroid.Column;
import com.activeandroid.Table;

import java.util.Date;

/**
 * A signed-in account stored locally with its tokens.
 */
@Table(name = "Users")
public class User extends Model {
    @Column(name = "Name")
    public String name;
    @Column(name = "RefreshToken")
    public String refreshToken;
    @Column(name = "AccessToken")
    public String accessToken;
    @Column(name = "ExpirationDate")
    public Date expirationDate;
    @Column(name = "OAuthData")
    public String oAuthData;
    @Column(name = "Mod")
    public boolean mod;
    @Column(name = "Synced")
    public boolean synced;
}
