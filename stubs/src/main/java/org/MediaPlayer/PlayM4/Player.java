// Stand-in for Player, the vendor's PlayM4 decoding/playing library (org.MediaPlayer.PlayM4, not
// served). The app's AppManager only holds one; the player's members come with the player work.
package org.MediaPlayer.PlayM4;

public class Player {

    private static final Player INSTANCE = new Player();

    public static Player getInstance() {
        return INSTANCE;
    }
}
