package com.quanozo.messageevent;

import com.google.gson.Gson;

import java.util.Map;

/**
 * A member as the server sends it: id, account name and the third-party uid bound for each
 * platform (WEIXIN, QQ, SINA).
 */
public class Member {
    private int memberId;
    private String memberName;
    private Map<String, String> platforms;

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    /**
     * The member as a JSON object string, handed on to the game.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
