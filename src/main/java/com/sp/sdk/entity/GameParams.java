package com.sp.sdk.entity;

/**
 * The game id and the channel (referer) the SDK sends with its requests.
 */
public class GameParams {
    /**
     * Comes from GAME_ID in game_config.properties, and is null when that key is missing.
     */
    private String gameId;
    /**
     * MasterAPI.thirdPay sends this as the channel of each pay order.
     */
    private String referer;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
