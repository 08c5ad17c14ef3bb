/*
 * Builds the match objects from level rows and tests contact between a player and the ball.
 * onEvent reads the first attribute as the object type and the next two as integer coordinates. It
 * creates the net, player, computer opponent or ball, stores it in the matching GameScreen field
 * and adds it to the screen. resolveContact compares the player's position with the ball's after
 * scaling the ball's values down to world units.
 */
package game;

import unnamed.AnimatedSprite;
import unnamed.BallController;
import unnamed.Chaser;
import unnamed.Defender;
import unnamed.GameLevel;
import unnamed.GameObject;
import unnamed.Rules;
import unnamed.StaticObject;

public final class GameRules extends Rules {

    public final void onEvent(GameLevel screen, String[] attrs, int flags) {
        String type;
        GameScreen ourScreen;

        type = attrs[0];

        if (type.equals("Net")) {
            ourScreen = (GameScreen)screen;
            ourScreen.net = new StaticObject(
                new AnimatedSprite[] {new AnimatedSprite(screen, "sprites/net.sif", 0, 0, 0, 0, 0, 0)},
                    Integer.parseInt(attrs[1]), Integer.parseInt(attrs[2]), 3, flags);
            screen.addObject(ourScreen.net);
        }
        if (type.equals("Player1")) {
            ((GameScreen)screen).player1 = Chaser.create(screen, Integer.parseInt(attrs[1]), Integer.parseInt(attrs[2]), 1, flags, MenuScreen.player1Char);
            screen.addObject(((GameScreen)screen).player1);
        }

        // A NumberFormatException from a bad coordinate is an IllegalArgumentException, so for
        // opponent and ball rows it is swallowed and that field is not assigned.
        try{
            if (type.equals("Computer1")) {
                ((GameScreen)screen).computer1 = Defender.create(screen, Integer.parseInt(attrs[1]), Integer.parseInt(attrs[2]), 2, flags, MenuScreen.player2Char);
                screen.addObject(((GameScreen)screen).computer1);
            }
            if (type.equals("Ball")) {
                ((GameScreen)screen).ball = BallController.create(screen, Integer.parseInt(attrs[1]), Integer.parseInt(attrs[2]), 4, flags);
                screen.addObject(((GameScreen)screen).ball);
            }
        }catch(IllegalArgumentException e){            
        }
    }

    public final boolean resolveContact(GameObject player, GameObject ball, int kind) {

        // ball coordinates are stored in tenths, its height in fifteenths
        switch(kind) {

            // Kind 1 checks Chaser.attackRange. For example, with range 30, a player at (100, 200)
            // and a ball stored as (1150, 2100), the gaps are 15 < 30 and 10 < 45, and 190 < 210
            // passes the depth test. Contact then holds if the ball's height/15 is under the
            // sprite cell height.
            case 1:
                if (Math.abs(player.worldX - ball.worldX / 10) < Chaser.attackRange &&
                        Math.abs(player.worldY - ball.worldY / 10) < Chaser.attackRange * 3 / 2 &&
                        (player.worldY - Chaser.attackRange / 3) < (ball.worldY / 10) &&
                        (Math.abs(ball.height / 15)) < (player.sprites[1].animSheet.cellHeight))
                    return true;
                break;
            // Kind 3 uses Defender.chaseRange, and the ball's depth must be below player.worldY +
            // range/5 rather than above player.worldY - range/3.
            case 3:
                if (Math.abs(player.worldX - ball.worldX / 10) < Defender.chaseRange &&
                        Math.abs(player.worldY - ball.worldY / 10) < Defender.chaseRange * 3 / 2 &&
                        (player.worldY + Defender.chaseRange / 5) > (ball.worldY / 10) &&
                        (Math.abs(ball.height / 15)) < (player.sprites[1].animSheet.cellHeight))
                    return true;
                break;
            // Any other kind never reports contact.
            default:
                return false;
        }

        return false;
    }
}
