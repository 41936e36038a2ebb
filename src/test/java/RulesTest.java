/*
 * Exercises the collision, chase and scoreboard rules directly instead of through key play. The
 * first two tests build Player and Enemy on a sketch that is never started and call collisionCheck
 * and move themselves; the scoreboard test runs inside a Game so that addNewScore runs on the
 * sketch's thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: collisions, chasing and the scoreboard's order. */
class RulesTest {
  /**
   * Player and Enemy are inner classes, so they need this outer instance; JUnit creates a new one
   * for each test.
   */
  final exercise39_final sketch = new exercise39_final();

  @Test
  void playerLandsOnTopIsStoppedAtTheSideBumpsItsHeadOrMisses() {
    // The brick spans x 300 to 500 and y 275 to 325.
    exercise39_final.Player p = sketch.new Player(400, 250, 1);
    assertTrue(p.collisionCheck(400, 300, 200, 50));
    // Landing sets posY to 243, which is 32 above the brick's top at 275, and marks the player
    // grounded.
    assertEquals(243, p.posY);
    assertTrue(p.isGrounded);

    p.posX = 280;
    p.posY = 300;
    assertTrue(p.collisionCheck(400, 300, 200, 50));
    // The side hit pushes x back to 275, 25 left of the brick's left edge at 300.
    assertEquals(275, p.posX);
    assertFalse(p.isGrounded);

    p.posX = 400;
    p.posY = 345;
    assertTrue(p.collisionCheck(400, 300, 200, 50));
    // Hitting the underside sets y to 347, 22 below the brick's bottom at 325.
    assertEquals(347, p.posY);

    p.posX = 100;
    assertFalse(p.collisionCheck(400, 300, 200, 50));
    assertEquals(100, p.posX);
    assertEquals(347, p.posY);
  }

  @Test
  void chasingEnemyTurnsTowardThePlayerAndWalkerKeepsItsWayUntilABrickSideAndLandsOnATopItTouches() {
    sketch.p1 = sketch.new Player(100, 500, 1);
    exercise39_final.Enemy chaser = sketch.new Enemy(400, 50, 0, 2, "alive");
    chaser.move();
    // With the player 300 px to the left, the chaser turns to speed -100 and direction 1; a player
    // to the right gives 100 and direction 2.
    assertEquals(-100, chaser.walkSpeed);
    assertEquals(1, chaser.direction);
    sketch.p1.posX = 700;
    chaser.move();
    assertEquals(100, chaser.walkSpeed);
    assertEquals(2, chaser.direction);
    sketch.p1.posX = chaser.posX - 10; //close enough: no turn
    chaser.move();
    assertEquals(100, chaser.walkSpeed);

    exercise39_final.Enemy walker = sketch.new Enemy(400, 50, 100, 1, "alive");
    walker.move();
    assertEquals(100, walker.walkSpeed);
    walker.posX = 280; //its right side meets the left side of the brick at x 300 to 500
    walker.posY = 300;
    assertTrue(walker.collisionCheck(400, 300, 200, 50));
    assertEquals(275, walker.posX);
    // A side hit both pushes the walker out to 275 and flips its speed from 100 to -100.
    assertEquals(-100, walker.walkSpeed);
    walker.posX = 400;
    walker.posY = 250; //its bottom touches the brick's top
    assertTrue(walker.collisionCheck(400, 300, 200, 50));
    assertEquals(250, walker.posY, "stands on the brick");
  }

  @Test
  void newScoreTakesItsSortedSlotBehindTiesAndOneThatBeatsNoneIsLeftOut() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      String board = game.on(() -> {
        int[] old = {900, 500, 500, 100, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < old.length; i++) {
          s.scores[i] = s.new highscore("n" + i, old[i]);
        }
        s.typingDone = true;
        for (String entry : new String[] {"new 500", "top 1000", "none 0"}) {
          // Reset before each entry so that a value left after the last one shows whether that
          // entry was saved.
          s.scoreboard.addScoreHack = 0;
          s.scoreboard.playerName = entry.split(" ")[0];
          s.scoreboard.addNewScore(Integer.parseInt(entry.split(" ")[1]));
        }
        String names = "";
        for (exercise39_final.highscore h : s.scores) {
          names += h.playerName + " ";
        }
        return names.trim();
      });
      // Trace: 1000 goes first; 500 goes behind both existing 500s and ahead of 100; 0 beats no
      // one and is left out; the ten slots drop n8 and n9.
      assertEquals("top n0 n1 n2 new n3 n4 n5 n6 n7", board);
      assertEquals(0, (int) game.on(() -> s.scoreboard.addScoreHack), "nothing saved for a score that beats none");
    }
  }
}
