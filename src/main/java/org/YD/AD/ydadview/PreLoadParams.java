/*
 * Mutable holder for a market code, a game code and a B-type string, all set through update. The
 * two-argument overload sets the type to "empty". The getters return null until an update has run.
 * The context is stored but never read here.
 */
package org.YD.AD.ydadview;

import android.content.Context;

public class PreLoadParams {
    private final Context context;

    public PreLoadParams(Context context) {
        this.context = context;
    }
    public String getMarket(){
    	return marketCode;
    }
    public String getGameCode()
    {
    	return gameCode;
    }
    public String getBtype(){
    	return Btype;
    }
    public void update(String marketCode,String gameCode){
    	this.marketCode=marketCode;
    	this.gameCode=gameCode;
    	this.Btype="empty";
    }
    public void update(String marketCode,String gameCode,String Btype){
    	this.marketCode=marketCode;
    	this.gameCode=gameCode;
    	this.Btype=Btype;
    }
    private String marketCode;
    private String gameCode;
    private String Btype;
}
