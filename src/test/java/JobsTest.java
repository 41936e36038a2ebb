/*
 * Each test plays the running sketch through Game: it sets up positions and fields on the sketch's
 * thread with run, drives the player with key holds and presses, then reads state back with on or
 * polls it with waitFor. standAt puts the player on a brick, and finishLevelFive sets up a cleared
 * level 5 for the scoreboard test. Every Game sits in try-with-resources, so its window stops and
 * its temporary data/ copy is deleted even when an assertion fails.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;

/** One test a job, played through the running sketch with keys, as a player does. */
class JobsTest {

  @Test
  void titleShowsHighscoreAndAnyKeyStartsLevelOne() throws Exception {
    // Ten scoreboard rows: one known top row and nine zero rows, so the title has a predictable
    // first entry.
    try (Game game = new Game("Ann,900\n" + "who?,0\n".repeat(9))) {
      exercise39_final s = game.sketch;
      assertTrue(game.waitFor(() -> s.gameState == 0));
      assertEquals(800, (int) game.on(() -> s.width));
      assertEquals(600, (int) game.on(() -> s.height));
      assertEquals("Ann 900", game.on(() -> s.scores[0].playerName + " " + s.scores[0].highscore));
      // If these 1.5 s on the title were scored at the rate the enemy test checks (about one point
      // a tenth of a second), about 15 points would be gone, so the later check of at least 990
      // would fail.
      Thread.sleep(1500); //a while on the title
      game.press('x');
      assertEquals(1, (int) game.on(() -> s.gameState));
      assertEquals(1, (int) game.on(() -> s.gameLevel));
      assertTrue(game.on(() -> s.p1.levelScore) >= 990, "the title's time is not scored");
      assertTrue(game.on(() -> Math.abs(s.enemies[0].posX - 400)) < 50, "the enemy starts where level 1 puts it");
    }
  }

  @Test
  void playerRunsJumpsOnceLandsWrapsAndResets() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      game.run(() -> {
        // The enemy is parked and stopped so it cannot touch the player and cost a life mid-test.
        s.enemies[0].posX = 650; //on the brick at (650,210), away from the player
        s.enemies[0].posY = 150;
        s.enemies[0].walkSpeed = 0;
      });
      standAt(game, 300, 530); //the floor brick stops the fall
      game.hold('d', 'D', 200);
      float x = game.on(() -> s.p1.posX);
      assertTrue(x > 320, "runs right");
      game.hold('a', 'A', 200);
      assertTrue(game.on(() -> s.p1.posX) < x - 20, "runs left");

      game.press('w');
      // Negative velocity is upward; a value between -5 and 0 means the jump is still rising but
      // near its top, which makes the next press a mid-air one.
      assertTrue(game.waitFor(() -> s.p1.velocity > -5 && s.p1.velocity < 0), "rises");
      game.press('w');
      assertTrue(game.on(() -> s.p1.velocity) > -5, "no second jump in the air");
      // A posY under 536 shows the player is back at the floor height that standAt waits for (530
      // to 536).
      assertTrue(game.waitFor(() -> s.p1.isGrounded && s.p1.posY < 536), "lands");
      game.press('w');
      assertTrue(game.on(() -> s.p1.posY) < 520, "jumps again after landing");

      assertTrue(game.waitFor(() -> s.p1.isGrounded));
      // At x 10, holding left for 200 ms carries the player past the left edge; the check expects
      // it to reappear past x 700 on the 800-wide window.
      game.run(() -> s.p1.posX = 10);
      game.hold('a', 'A', 200);
      assertTrue(game.on(() -> s.p1.posX) > 700, "wraps at the left edge");
      game.press('r');
      // The test expects r to put the player back at x 500 and drop it onto a brick between y 500
      // and 536.
      assertEquals(500, (float) game.on(() -> s.p1.posX));
      float y = game.on(() -> s.p1.posY);
      assertTrue(y >= 500 && y < 536);
    }
  }

  @Test
  void shotsBurstOnBricksAndKillEnemies() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      game.run(() -> {
        s.enemies[0].posX = 650;
        s.enemies[0].posY = 530;
        s.enemies[0].walkSpeed = 0;
      });
      standAt(game, 500, 393); //on top of the brick at (500,450)
      // The short hold only turns the player left, so the shot from q flies left toward the brick.
      game.hold('a', 'A', 80);
      // The slot's current object is kept so that a burst can be seen as the slot being replaced,
      // whatever the new object's fields are.
      Object spark = game.on(() -> s.explosion1[0]);
      game.press('q');
      // Only the first of the six shot slots is in use after one press.
      assertEquals("1 0 0 0 0 0", game.on(() -> Arrays.stream(s.p1Shots)
          .map(shot -> "" + shot.initShot).reduce((a, b) -> a + " " + b).get()));
      assertTrue(game.waitFor(() -> s.explosion1[0] != spark), "bursts on the brick to the left");
      assertTrue(game.on(() -> s.enemies[0].isAlive));

      standAt(game, 300, 530);
      // Turned right, toward the stopped enemy at x 650 on the floor.
      game.hold('d', 'D', 80);
      Object spark2 = game.on(() -> s.explosion1[0]);
      game.press(' ');
      assertTrue(game.waitFor(() -> !s.enemies[0].isAlive), "the enemy to the right dies");
      assertNotSame(spark2, game.on(() -> s.explosion1[0]));
    }
  }

  @Test
  void enemiesWalkFallChaseAndCostLivesWhileTheHudCounts() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      standAt(game, 200, 530);
      game.run(() -> {
        s.enemies[0].posX = 700;
        s.enemies[0].posY = 400;
      });
      // Dropped from y 400 onto the floor brick, the enemy should come to rest between y 537 and
      // 546.
      assertTrue(game.waitFor(() -> s.enemies[0].posY >= 537 && s.enemies[0].posY < 546), "falls onto the brick");
      assertTrue(game.on(() -> s.enemies[0].posX) < 700, "walks");
      // Stopping the walker keeps it from reaching the player during the score timing below.
      game.run(() -> s.enemies[0].walkSpeed = 0);

      int score = game.on(() -> s.p1.levelScore);
      assertTrue(score > 800 && score <= 1000);
      Thread.sleep(1000);
      int lost = score - game.on(() -> s.p1.levelScore);
      // With one point lost a tenth of a second, a 1000 ms sleep costs about 10; the 9 to 15 range
      // allows for frame timing.
      assertTrue(lost >= 9 && lost <= 15, "one point a tenth of a second: " + lost);

      // Same arguments as the chaser in RulesTest; starting 280 px from the player at x 200, it
      // must catch it, cost one of three lives and send the player back to x 100.
      game.run(() -> s.enemies[1] = s.new Enemy(480, 530, 0, 2, "alive"));
      assertTrue(game.waitFor(() -> s.p1.life == 2), "the chaser reaches the player");
      assertEquals(100, (float) game.on(() -> s.p1.posX));
      assertEquals(1, (int) game.on(() -> s.gameState));
    }
  }

  @Test
  void clearedLevelWaitsASecondThenEnterAddsScoreAndBuildsTheNext() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      // The kill and the clock reading happen in the same frame, so the one-second wait is
      // measured from the moment the level was cleared.
      int cleared = game.on(() -> {
        s.enemies[0].isAlive = false;
        return s.millis();
      });
      assertTrue(game.waitFor(() -> s.gameState == 3));
      assertTrue(game.on(() -> s.millis()) - cleared >= 1000);
      int level = game.on(() -> s.p1.levelScore);
      game.press('\n');
      assertEquals(2, (int) game.on(() -> s.gameLevel));
      assertEquals(1, (int) game.on(() -> s.gameState));
      // totalScore starts at zero, so after Enter it must equal exactly the level score read
      // before.
      assertEquals(level, (int) game.on(() -> s.p1.totalScore));
      assertEquals(3, (long) game.on(() -> Arrays.stream(s.enemies).filter(e -> e.isAlive).count()));
    }
  }

  @Test
  void gameOverOnLevelOneAndEnterPlaysLevelOneAgain() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      game.run(() -> {
        s.p1.life = 1;
        s.enemies[0].posX = s.p1.posX;
        s.enemies[0].posY = s.p1.posY;
      });
      assertTrue(game.waitFor(() -> s.gameState == 3 && !s.p1.isAlive));
      game.press('\n');
      // Game over then Enter restores three lives and x 100 on level 1, not a cleared level 2.
      assertEquals("1 1 3 100", game.on(() -> s.gameState + " " + s.gameLevel + " " + s.p1.life + " " + (int) s.p1.posX));
      assertTrue(game.on(() -> s.enemies[0].isAlive));
      assertTrue(game.on(() -> Math.abs(s.enemies[0].posX - s.p1.posX)) > 200, "the enemy is back at its start");
    }
  }

  /** Puts the player at x just above a brick and waits until it stands on it at y. */
  private static void standAt(Game game, float x, float y) throws Exception {
    exercise39_final s = game.sketch;
    game.run(() -> {
      s.p1.posX = x;
      s.p1.posY = y - 10;
    });
    // Positions from y to y+6 count as standing, which leaves room for frame-to-frame settling.
    assertTrue(game.waitFor(() -> s.p1.posY >= y && s.p1.posY < y + 6), "stands on the brick");
  }

  /** Plays level 5 to its end with the given total from levels 1 to 4; returns the run's total. */
  private static int finishLevelFive(Game game, int total) throws Exception {
    exercise39_final s = game.sketch;
    game.run(() -> {
      s.gameLevel = 5;
      // Killing every enemy lets the sketch clear level 5 on its own; state 2 is the end screen
      // with the name prompt.
      s.resetLevel(5);
      s.p1.totalScore = total;
      for (exercise39_final.Enemy e : s.enemies) {
        e.isAlive = false;
      }
    });
    assertTrue(game.waitFor(() -> s.gameState == 2));
    // Read after the end, since the total may include the level 5 score that is saved with the
    // name.
    return game.on(() -> s.p1.totalScore);
  }

  @Test
  void scoreboardSavesTheNameAndEnterTwiceRestartsLevelOne() throws Exception {
    try (Game game = new Game()) {
      exercise39_final s = game.sketch;
      game.start();
      int total = finishLevelFive(game, 3000);
      // The test expects backspace after two letters to leave the name prompt empty.
      game.type("al\b");
      assertEquals("", game.on(() -> s.textInput));
      game.type("bo\n");
      assertTrue(game.waitFor(() -> s.scores[0].playerName.equals("bo") && s.scores[0].highscore == total));
      assertEquals("bo," + total, Files.readAllLines(game.dir.resolve("data/scoreboard.csv")).get(0));

      game.press('\n');
      assertEquals("1 1 0", game.on(() -> s.gameState + " " + s.gameLevel + " " + s.p1.totalScore));
      // The first brick at (150,400) shows that level 1's layout was rebuilt, not level 5's.
      assertEquals("150 400", game.on(() -> (int) s.levelBricks[0].getPosX() + " " + (int) s.levelBricks[0].getPosY()));
      assertTrue(game.on(() -> s.enemies[0].isAlive));
      assertEquals("", game.on(() -> s.textInput), "the name prompt starts empty");
      // Longer than the one-second cleared-level wait, so a leftover completion would have shown
      // by now.
      Thread.sleep(1200);
      assertEquals(1, (int) game.on(() -> s.gameState), "level 1 is played, not complete");

      int next = finishLevelFive(game, 5000);
      // A coded Shift press alone must add nothing to the name: the saved name is exactly "cy".
      game.hold((char) PApplet.CODED, PApplet.SHIFT, 60); //Shift, as for a capital
      game.type("cy\n");
      assertTrue(game.waitFor(() -> s.scores[0].playerName.equals("cy")));
      assertEquals("cy," + next, Files.readAllLines(game.dir.resolve("data/scoreboard.csv")).get(0));
    }
  }
}
