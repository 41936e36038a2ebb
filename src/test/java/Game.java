import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import processing.core.PApplet;
import processing.event.KeyEvent;

/**
 * Runs the real sketch in a window, as main does, on a temporary copy of data/. Work handed to
 * on() runs on the sketch's thread in "pre", just before a draw().
 */
public class Game implements AutoCloseable {
  final exercise39_final sketch = new exercise39_final();
  final Path dir = Files.createTempDirectory("exercise39");
  private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

  Game() throws Exception {
    this(null);
  }

  /** scoreboard, when given, replaces the copy of data/scoreboard.csv. */
  Game(String scoreboard) throws Exception {
    Files.createDirectories(dir.resolve("data"));
    try (Stream<Path> files = Files.list(Path.of("data"))) {
      for (Path f : (Iterable<Path>) files::iterator) {
        Files.copy(f, dir.resolve("data").resolve(f.getFileName()));
      }
    }
    if (scoreboard != null) {
      Files.writeString(dir.resolve("data/scoreboard.csv"), scoreboard);
    }
    sketch.registerMethod("pre", this);
    PApplet.runSketch(new String[] {"--sketch-path=" + dir, "exercise39_final"}, sketch);
  }

  public void pre() {
    for (Runnable task; (task = tasks.poll()) != null; ) {
      task.run();
    }
  }

  <T> T on(Callable<T> read) throws Exception {
    CompletableFuture<T> result = new CompletableFuture<>();
    tasks.add(() -> {
      try {
        result.complete(read.call());
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    return result.get(30, TimeUnit.SECONDS);
  }

  void run(Runnable change) throws Exception {
    on(() -> {
      change.run();
      return null;
    });
  }

  /** Holds a key down for ms milliseconds, as a player does. */
  void hold(char key, int keyCode, int ms) throws Exception {
    send(KeyEvent.PRESS, key, keyCode);
    Thread.sleep(ms);
    send(KeyEvent.RELEASE, key, keyCode);
  }

  void press(char key) throws Exception {
    hold(key, Character.toUpperCase(key), 60);
    on(() -> null);
  }

  void type(String keys) throws Exception {
    for (char key : keys.toCharArray()) {
      press(key);
    }
  }

  private void send(int action, char key, int keyCode) throws Exception {
    on(() -> null); //one event a frame, as typed
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode));
    on(() -> null);
  }

  /** Waits until the condition holds on the sketch's thread, for at most 10 seconds. */
  boolean waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      if (on(condition)) {
        return true;
      }
    }
    return false;
  }

  /** Starts level 1 from the title screen. */
  void start() throws Exception {
    waitFor(() -> sketch.gameState == 0);
    press('x');
  }

  @Override
  public void close() throws Exception {
    run(() -> {
      sketch.noLoop();
      sketch.getSurface().setVisible(false);
    });
    Thread.sleep(300); //the frame that was drawing ends
    try (Stream<Path> files = Files.walk(dir)) {
      files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }
}
