/*
 * A Processing sketch for a side-view platform shooter. Each frame, draw() runs a state machine on
 * gameState: 0 is the start screen, 1 is playing, 2 is the scoreboard and 3 is the between-level
 * screen. The key handlers only set flags, which draw() and the inner classes read. While playing,
 * each brick is tested against the player, every enemy and every shot, and enemies are tested
 * against shots and the player; then everything moves by elapsed milliseconds and is drawn.
 * resetLevel rebuilds the fixed brick and enemy arrays for levels 1 to 5, and the scoreboard reads
 * ten CSV rows at setup and writes them back when a new score ranks.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.Table;
import processing.data.TableRow;


public class exercise39_final extends PApplet {

  /**
   * 0 start screen, 1 playing, 2 scoreboard with name entry, 3 level-complete or game-over screen;
   * draw() dispatches on it and keyPressed() uses it to decide what Enter and typed keys do.
   */
  int gameState = 0;
  /**
   * Runs 1 to 5; draw() sends levels up to 4 to state 3 and level 5 straight to the scoreboard.
   */
  int gameLevel = 1;
  PImage bg;
  PImage display; //image for the score display
  PImage spriteSheet; //image for the spritesheet
  PImage frameImage; //image for the sprite animation
  Player p1;
  Player p2;
  Enemy e1;
  levelchange levelchange;
  scoreboard scoreboard;
  Table scoreboardData;
  /**
   * Filled from CSV rows 0 to 9 in setup; addNewScore inserts before the first lower entry, so it
   * keeps whatever descending order the file has.
   */
  highscore[] scores=new highscore[10];
  /**
   * Ten slots; every level fills the slots it doesn't use with parked off-screen bricks, so the
   * loops in draw() never meet null.
   */
  Brick[] levelBricks= new Brick[10];
  /**
   * Eight slots; unused ones are built "dead" and parked at (-200,-200), and the level-clear test
   * in draw() checks exactly these eight indexes.
   */
  Enemy[] enemies= new Enemy[8];
  /**
   * Pool of six shots; a shot with initShot 0 is free and waits at (-10,-10).
   */
  Shot[] p1Shots=new Shot[6];
  /**
   * One shared pool of 100 sparks; every shot hit replaces all of them at the hit point, so only
   * the latest explosion is visible.
   */
  Spark[] explosion1 = new Spark[100];
  int collisionTest=0;
  /**
   * Set by a shoot key press and consumed by the first free shot in draw(), so one press fires at
   * most one shot; if all six are flying it stays set until one frees up.
   */
  boolean shootOnce=false;
  /**
   * Shared with Player.update, which restarts the player's timer while this is true and then
   * clears it; Player.reset sets it again.
   */
  boolean initialization=true;
  /**
   * Set in draw() once all eight enemies are dead and cleared by resetLevel; levelchange reads it
   * to pick its message and action.
   */
  boolean allEnemiesCleared=false;
  /**
   * Refreshed every frame while the level runs, so after a death or a clear it holds that moment
   * and draw() waits one second from it.
   */
  int timeStart=0;

  PFont grandstander;



  public void setup() {
    

    noStroke();
    rectMode(CENTER); //x and y are the center of the rectangle
    imageMode(CENTER);
    grandstander = createFont("Grandstander.ttf", 25.0f); //file must be in the data folder
    textFont(grandstander);
    bg=loadImage("back.png");
    display=loadImage("display.png");
    spriteSheet = loadImage("spritesheet.png");

    scoreboard = new scoreboard();
    levelchange = new levelchange();

    //import scoreboard
    scoreboardData = loadTable("data/scoreboard.csv");
    //create scoreboard with data
    for (int i = 0; i < scores.length; i++) {
      // Column 0 gives the name and column 1 the score; row i becomes scores[i], so the file needs
      // at least ten rows.
      scores[i]=new highscore(scoreboardData.getString(i, 0), scoreboardData.getInt(i, 1));
    }//for


    // Must exist before resetLevel, which resets and moves it; startScreen later replaces it with
    // a fresh Player every frame of state 0.
    p1 = new Player(100, height-100, 1 );
    resetLevel(1); //build level 1


    for (int i=0; i<p1Shots.length; i++) {
      // Shots start free (initShot 0) and parked.
      p1Shots[i]=new Shot(-10, -10, 1);
    }

    for (int k=0; k<explosion1.length; k++) {
      // Sparks start far off screen so nothing shows before the first hit.
      explosion1[k] =new Spark(-2000, 1000);
    }
  } //setup


  public void draw() {
    background(bg);
    image(display, 160, 40);
    // Runs in every state: while playing it recomputes the time count, and in states 2 and 3 it
    // keeps moving breakStart to now so time on those screens is not counted.
    p1.timeScore(); //update the time based score

    if (gameState == 0) {
      //start screen
      startScreen();
    } else if (gameState==1) { //playing

      // The collision pass runs before anything moves: for each brick, player against brick, then
      // for each enemy: enemy against brick, each shot against the brick and that enemy, then
      // player against enemy. The player-enemy test thus runs ten times per enemy per frame; after
      // a hit the player is moved back to the start, so later passes test that new position.
      for (int i = 0; i < levelBricks.length; i++) {
        //p1 coll brick
        p1.collisionCheck(levelBricks[i].getPosX(), levelBricks[i].getPosY(), levelBricks[i].getSizeX(), levelBricks[i].getSizeY());
        //enemy enemyColBrick
        for (int k=0; k<enemies.length; k++) {
          enemies[k].collisionCheck(levelBricks[i].getPosX(), levelBricks[i].getPosY(), levelBricks[i].getSizeX(), levelBricks[i].getSizeY());
          //check k enemy coll with j shot
          for (int j=0; j<p1Shots.length; j++) {
            // The result is not used here; a hit already frees the shot and spawns sparks inside
            // Shot.collisionCheck.
            p1Shots[j].collisionCheck(levelBricks[i].getPosX(), levelBricks[i].getPosY(), levelBricks[i].getSizeX(), levelBricks[i].getSizeY());
            // Dead enemies sit at (-200,-200), far from free shots at (-10,-10), so parked objects
            // do not hit each other.
            if (p1Shots[j].collisionCheck(enemies[k].getPosX(), enemies[k].getPosY(), enemies[k].getSizeX(), enemies[k].getSizeY())==true) {
              enemies[k].isAlive=false;
            }
          } //j
          // Player.collisionCheck also pushes the player out of the enemy as if it were a brick
          // before the life is taken.
          if (p1.collisionCheck(enemies[k].getPosX(), enemies[k].getPosY(), enemies[k].getSizeX(), enemies[k].getSizeY())==true) {
            //if enemy collides with player, minus one life + init player pos again
            p1.life= p1.life-1;
            // On the 800x600 canvas this is (100, 500), the level start.
            p1.posX=100;
            p1.posY=height-100;
            //once life is 0 KILL Player boolean false; 
            if (p1.life<=0) {
              // Player.update then parks the player off screen and updatePlayerScore stops,
              // freezing levelScore.
              p1.isAlive=false;
            }
          } //if enemy collides with player
        } //k

      }//i for all levelBricks

      //fire one inactive shot per key press
      for (int i=0; i<p1Shots.length; i++) {
        // Firing copies the player's position; the direction was already fixed by Shot.update from
        // the last held A or D key while the shot was free.
        if (shootOnce==true && p1Shots[i].initShot==0) {
          p1Shots[i].posX=p1.posX;
          p1Shots[i].posY=p1.posY;
          p1Shots[i].initShot=1;
          shootOnce=false;
        }

        p1Shots[i].display();
        p1Shots[i].update();
      }
      //Spark
      for (int i=0; i<explosion1.length; i++) {
        // Sparks are drawn and moved every frame, also when parked off screen.
        explosion1[i].display();
        explosion1[i].update();
      }

      for (int i = 0; i < levelBricks.length; i++) {
        levelBricks[i].display();
      }//display bricks



      // The score text is drawn before updatePlayerScore, so it shows the value from the previous
      // frame.
      p1.displayLevelScore();
      p1.updatePlayerScore();
      p1.display();
      p1.update();
      p1.lifes();


      // Enemies move after the collision pass, so bricks push them based on last frame's position.
      for (int i = 0; i < enemies.length; i++) {
        enemies[i].display();
        enemies[i].move();
      } //enemies display + move

      //once all enemies are cleared ... next level
      if (enemies[0].getAlive() == false && enemies[1].getAlive() == false && enemies[2].getAlive() == false && enemies[3].getAlive() == false && enemies[4].getAlive() == false && enemies[5].getAlive() == false && enemies[6].getAlive() == false && enemies[7].getAlive() == false) {
        allEnemiesCleared = true;
      }
      //once all enemies cleared and p1 alive (otherwise levelchange)
      if (p1.getAlive() == true && allEnemiesCleared == false) {
        timeStart=millis();
      } else {
        // Example: cleared at 12000 ms, timeStart stops at 12000 and the state changes on the
        // first frame after 13000.
        int time=millis()-timeStart;
        if (time>1000) { //wait 1 sec
          // On levels 1 to 4 the state 3 screen decides between retry and next level; at level 5
          // the run ends here whether the player died or cleared it, adding levelScore directly
          // since state 3 is skipped.
          if (gameLevel<=4) {
            gameState=3;
          } else if (gameLevel==5) {
            p1.totalScore=p1.totalScore+p1.levelScore;
            gameState=2; //go directly to scoreboard 
          }
        }//levelchange
      } //levelchange

      fill(0, 255, 0);
      textSize(15);
      textAlign(LEFT);
      text("level "+ gameLevel, 20, 25);
    } //playing
    else if (gameState==2) {
      // Called every frame in state 2; addScoreHack keeps the insertion to once per run.
      scoreboard.addNewScore(p1.totalScore);
      scoreboard.display();
      // Set by a second Enter in keyPressed after the name is confirmed.
      if (PressToRestartGame==true) {
        resetGame();
      }
    } //scoreboard
    else if (gameState==3) {//levelcomplete
      levelchange.display();
      levelchange.sceneChanger();
    } //LevelComplete
  }// draw 










  /**
   * p1.reset raises the initialization flag, so the first Player.update after it restarts the
   * player's timer. Each Enemy restarts its own on its first move, so the pause doesn't become one
   * huge step.
   */
  public void resetLevel(int level) {
    // p1.reset restores three lives and zero velocity but not the position, which each branch
    // below sets.
    p1.reset(); //reset player (see class)
    // Cleared so draw() recomputes it from the new enemies.
    allEnemiesCleared=false;

    // Each branch overwrites every slot of both arrays; a level number with no branch leaves the
    // previous layout in place.
    if (level==1) {
      //reset Player pos
      p1.posX=100;
      p1.posY=height-100;

      //WORLD:
      //group array = more efficient storage and easier calculating
      //create each level
      levelBricks[0] = new Brick(150, 400, 220, 50);
      levelBricks[1] = new Brick(400, 325, 110, 50);
      // height-13 centres a 50 px floor at 587, so with height 600 it spans 562 to 612, partly
      // below the window.
      levelBricks[2] = new Brick(200, height-13, 600, 50);
      levelBricks[3] = new Brick(650, 210, 240, 50);
      levelBricks[4] = new Brick(500, 450, 100, 50);
      levelBricks[5] = new Brick(225, 225, 100, 50);
      levelBricks[6] = new Brick(525, 75, 300, 50);
      levelBricks[7] = new Brick(700, height-13, 250, 50);

      for (int i=8; i<levelBricks.length; i++) {
        levelBricks[i]  =new Brick(1000, 1000, 10, 10); //park unused bricks off screen
      }

      //EXAMPLE Enemy(startX, startY, velocity, risk-level, enemyState)
      enemies[0]= new Enemy(400, 360, -100, 1, "alive");
      for (int i = 1; i < enemies.length; i++) {
        // Parked dead enemies still run move and collision checks each frame; move keeps returning
        // them to (-200,-200).
        enemies[i] = new Enemy(-200, -200, 0, 1, "dead");
      }
    } //Level 1
    else if (level==2) {
      //reset Player pos
      p1.posX=100;
      p1.posY=height-100;
      //create each level
      levelBricks[0] = new Brick(150, 400, 220, 50);
      levelBricks[1] = new Brick(400, 325, 110, 50);
      levelBricks[2] = new Brick(200, height-13, 600, 50);
      levelBricks[3] = new Brick(650, 210, 240, 50);
      levelBricks[4] = new Brick(500, 450, 100, 50);

      levelBricks[5] = new Brick(225, 225, 100, 50);
      levelBricks[6] = new Brick(525, 75, 300, 50);
      levelBricks[7] = new Brick(700, height-13, 250, 50);
      //park unused bricks off screen
      for (int i=8; i<levelBricks.length; i++) {
        levelBricks[i]  =new Brick(1000, 1000, 10, 10);
      }
      //EXAMPLE Enemy( x, y, velX, type, state)
      enemies[0]= new Enemy(400, 360, -100, 1, "alive");
      enemies[1]= new Enemy(400, 360, 100, 1, "alive");
      enemies[2]= new Enemy(200, 160, 100, 1, "alive");

      for (int i = 3; i < enemies.length; i++) {
        enemies[i] = new Enemy(-200, -200, 0, 1, "dead");
      }
    } //Level 2
    else if (level==3) {
      p1.posX=100;
      // Level 3 starts the player at y 200 instead of near the floor.
      p1.posY=200;
      levelBricks[0] = new Brick(100, 150, 200, 50);
      levelBricks[1] = new Brick(300, 220, 200, 50);
      levelBricks[2] = new Brick(100, height-250, 250, 50);
      levelBricks[3] = new Brick(650, 350, 200, 50);
      levelBricks[4] = new Brick(400, 450, 100, 50);
      levelBricks[5] = new Brick(400, height-13, 300, 50);
      levelBricks[6] = new Brick(700, height-13, 150, 50);
      //park unused bricks off screen
      for (int i=7; i<levelBricks.length; i++) {
        levelBricks[i]  =new Brick(1000, 1000, 10, 10);
      }
      //EXAMPLE Enemy( x, y, velX, type, state)
      enemies[0]= new Enemy(400, 360, -100, 1, "alive");
      // Type 2 enemies chase; move replaces this speed with plus or minus 100 once they are more
      // than 20 px from the player horizontally.
      enemies[1]= new Enemy(100, 10, -125, 2, "alive");
      enemies[2]= new Enemy(500, 30, 100, 2, "alive");

      for (int i = 3; i < enemies.length; i++) {
        enemies[i] = new Enemy(-200, -200, 0, 1, "dead");
      }
      //Level 3
    } else if (level==4) {
      p1.posX=100;
      p1.posY=height-100;

      levelBricks[0] = new Brick(650, 175, 350, 50);
      levelBricks[1] = new Brick(300, 120, 200, 50);
      levelBricks[2] = new Brick(100, height-250, 250, 50);
      levelBricks[3] = new Brick(700, 350, 250, 50);
      levelBricks[4] = new Brick(400, 450, 100, 50);
      levelBricks[5] = new Brick(50, height-13, 100, 50);
      levelBricks[6] = new Brick(400, height-13, 300, 50);
      levelBricks[7] = new Brick(700, height-13, 150, 50);
      //park unused bricks off screen
      for (int i=8; i<levelBricks.length; i++) {
        levelBricks[i]  =new Brick(1000, 1000, 10, 10);
      }
      //EXAMPLE Enemy( x, y, velX, type, state)
      enemies[0]= new Enemy(100, 10, -155, 1, "alive");
      enemies[1]= new Enemy(250, 500, -100, 1, "alive");
      enemies[2]= new Enemy(300, 30, -75, 1, "alive");
      enemies[3]= new Enemy(400, 30, -125, 1, "alive");
      enemies[4]= new Enemy(500, 10, 125, 2, "alive");

      for (int i = 5; i < enemies.length; i++) {
        enemies[i] = new Enemy(-200, -200, 0, 1, "dead");
      }
    } //Level 4
    else if (level==5) {
      p1.posX=100;
      p1.posY=height-100;

      // Same bricks as level 4, with all eight enemy slots live.
      levelBricks[0] = new Brick(650, 175, 350, 50);
      levelBricks[1] = new Brick(300, 120, 200, 50);
      levelBricks[2] = new Brick(100, height-250, 250, 50);
      levelBricks[3] = new Brick(700, 350, 250, 50);
      levelBricks[4] = new Brick(400, 450, 100, 50);
      levelBricks[5] = new Brick(50, height-13, 100, 50);
      levelBricks[6] = new Brick(400, height-13, 300, 50);
      levelBricks[7] = new Brick(700, height-13, 150, 50);

      //park unused bricks off screen
      for (int i=8; i<levelBricks.length; i++) {
        levelBricks[i]  =new Brick(1000, 1000, 10, 10);
      }
      //EXAMPLE Enemy( x, y, velX, type, state)
      enemies[0]= new Enemy(100, 10, -155, 1, "alive");
      enemies[1]= new Enemy(250, 500, -100, 1, "alive");
      enemies[2]= new Enemy(300, 30, -75, 1, "alive");
      enemies[3]= new Enemy(400, 30, -125, 2, "alive");
      enemies[4]= new Enemy(500, 10, -125, 2, "alive");
      enemies[5]= new Enemy(550, 500, -125, 2, "alive");
      enemies[6]= new Enemy(650, 30, -125, 2, "alive");
      enemies[7]= new Enemy(700, 30, -225, 1, "alive");

      // Starts at 8, the array length, so it runs zero times.
      for (int i = 8; i < enemies.length; i++) {
        enemies[i] = new Enemy(-200, -200, 0, 1, "dead");
      }
    } //Level 5
  } //resetLevel


  public void resetGame() {
    // resetLevel(1) first, then counters; clearing typingDone and textInput makes the next
    // scoreboard visit ask for a name again, and addScoreHack 0 allows one new insertion.
    resetLevel(1);
    gameState=1;
    p1.totalScore=0;
    gameLevel=1;
    PressToRestartGame=false;
    typingDone=false;
    textInput="";
    scoreboard.addScoreHack=0;
  } //resetGame








  /**
   * Rectangle given by its centre and size, matching rectMode and imageMode CENTER; the getters
   * return float so they feed every collisionCheck signature directly.
   */
  class Brick {
    int posX;
    int posY;
    int bLength;
    int bHeight;
    PImage tile;

    Brick(int x, int y, int length, int height) {
      posX=x;
      posY=y;
      bLength=length;
      bHeight=height;
    }

    public void display() {
      // The image is loaded and resized to this brick's size on every call.
      tile = loadImage("tile.png");
      imageMode(CENTER);
      tile.resize(bLength, bHeight);
      image(tile, posX, posY);
    }

    public float getPosX() {
      return posX;
    }

    public float getPosY() {
      return posY;
    }

    public float getSizeX() {
      return bLength;
    }

    public float getSizeY() {
      return bHeight;
    }
  } //Brick












  //key state flags set in keyPressed and cleared in keyReleased
  boolean p1Left = false;
  boolean p1Right = false;
  boolean p1Up = false;
  boolean p1Shoot;
  /**
   * False while the name is typed on the scoreboard; the first Enter in state 2 sets it.
   */
  boolean typingDone;
  /**
   * True only while Enter is held; levelchange.sceneChanger reads it.
   */
  boolean pressedEnter;
  String textInput = "";
  /**
   * Set by the second Enter on the scoreboard and cleared by resetGame.
   */
  boolean PressToRestartGame;


  public void keyPressed() {

    //textInput
    if (gameState==2) {
      //delete full string if delete or backspace is pressed
      if (keyCode == DELETE || keyCode==BACKSPACE) {
        textInput = "";
      } else if (key != CODED) {
        // Enter and Return are not CODED, so they are appended too, before the Enter check below.
        textInput += key;
      }
      // The restart check comes before typingDone is set, so the first Enter only ends name entry
      // and a second one requests the restart.
      if (key == ENTER || key==RETURN) {
        if (typingDone) {
          PressToRestartGame=true;
        } //typingDone
        typingDone=true;
      }
    } //textInput gameState
    else if (gameState==3) {


      if (key == ENTER || key==RETURN) {
        pressedEnter=true;
      }
    } // enter pressed
    // Movement keys are handled in every state, so typing letters on the scoreboard also sets
    // these flags.
    if (key == 'A' || key == 'a' ) {
      p1Left = true;
    } else if (key == 'D' || key == 'd') {
      p1Right = true;
    } else if (key == 'W' || key == 'w') {
      p1Up = true;
    } else if (key ==' ' || key =='q') {
      p1Shoot=true;
      // shootOnce queues one shot; p1Shoot only selects the shooting animation while held.
      shootOnce=true;
    } else if (key == 'R' || key == 'r') {
      // Moves the player to (500,500) in any state.
      p1.resetPosition();
    }
  }//keypressed



  public void keyReleased() {


    if (key == 'A' || key == 'a') {
      p1Left = false;
    } else if (key == 'D' || key == 'd') {
      p1Right = false;
    } else if (key == 'W' || key == 'w') {
      p1Up = false;
    } else if (key == ' ' || key == 'q') {
      p1Shoot=false;
    } else if (key == 'R') {
    }
    // Releasing Enter clears the flag; sceneChanger switches to state 1 on the first frame it sees
    // it, so a held Enter acts once.
    if (key == ENTER || key==RETURN) {
      pressedEnter=false;
    }
  } //keyReleased














  /**
   * One walking enemy: move advances it by elapsed time and wraps it around the window,
   * collisionCheck pushes it out of bricks and reverses it on side hits, and display picks sprite
   * frames by type and direction.
   */
  class Enemy {
    float posX;
    float posY;
    int enemyType;
    int size=50;
    float collisionBuffer=0;
    /**
     * display picks the sprite row from this.
     */
    int direction=1; //preset 1 = left, 2=right
    boolean doesChase;
    boolean doesShoot; //not active atm
    boolean isGrounded=false;

    float velocity;
    /**
     * Pixels per second, applied as a constant fall speed rather than an acceleration.
     */
    int gravity;
    int walkSpeed;
    int timeFix = millis(); //set timer start
    /**
     * Each enemy has its own flag, unlike the Player, which uses the sketch-level one.
     */
    boolean initialization=true;
    boolean isAlive = true;
    /**
     * display advances frame when at least durationOneFrame ms have passed, wrapping at frameMax.
     */
    int durationOneFrame;
    int frame;
    int frameMax;
    int ticksLast;


    Enemy(int x, int y, int speed, int type, String initState) {
      durationOneFrame=20;
      frame=0;
      frameMax=5;
      ticksLast=millis();
      posX = x;
      posY = y;
      enemyType=type;
      // 10 px for size 50; landing on a brick top needs more horizontal overlap than this.
      collisionBuffer=size*0.2f;
      walkSpeed = speed;
      gravity = 200;
      // The literals passed in resetLevel are interned constants, so these reference comparisons
      // match them; any other string leaves isAlive at its default true.
      if (initState=="dead") {
        isAlive=false;
      } else if (initState=="alive") {
        isAlive=true;
      }
      // Type 1 walks at its given speed and only turns at bricks; type 2 chases the player.
      if (type==1) {
        doesChase=false;
      } else if (type==2) {
        doesChase=true;
      }
    }

    public void move() {
      // Each enemy has its own flag, so its first move restarts its timer.
      if (initialization==true) { //TIMEFIX
        timeFix=millis();
        initialization=false;
      }
      if (doesChase) {
        //walk towards the player
        if (posX>p1.posX+20) {
          walkSpeed=-100;
          direction=1;
        } else     if (posX<p1.posX-20) {
          walkSpeed=100;
          direction=2;
        }
      } //doesChase

      // Distance is speed times elapsed ms / 1000; walkSpeed -100 over a 20 ms frame moves 2 px
      // left.
      posX = posX+ walkSpeed*(float)(millis()-timeFix)*0.001f;
      // Subtracting the negated gravity moves down: 200 px/s over 20 ms is 4 px.
      posY = posY- (-1*gravity)*(float)(millis()-timeFix)*0.001f;

      // Both axes use the same elapsed time before the timer restarts.
      timeFix=millis();



      //teleport
      if (posY<=0) {
        posY=height;
      } else if (posX<=0) {
        posX=width;
      } else if (posY>=height) {
        posY=0;
      } else if (posX>=width)
        posX=0;



      //dead enemies are parked off screen
      if (isAlive==false) {
        posX=-200;
        posY=-200;
      }
    } //move



    public boolean collisionCheck(float rectX, float rectY, float rectWidth, float rectHeight) {
      // Overlap of the two centred boxes, touching edges included.
      if (posY+size/2>=rectY-rectHeight/2.0f && posY-size/2<=rectY+rectHeight/2.0f && posX+size/2>=rectX-rectWidth/2.0f && posX-size/2 <= rectX+rectWidth/2.0f) {
        // Landing: the enemy's bottom lies in the brick's upper half and it overlaps horizontally
        // by more than collisionBuffer on both sides.
        if (posY+size/2>=rectY-rectHeight/2.0f && posY+size/2 < rectY && posX+size/2>rectX-rectWidth/2.0f+collisionBuffer && posX-size/2<rectX+rectWidth/2.0f-collisionBuffer) {
          //landing on top of the brick
          posY=rectY-rectHeight/2.0f-size/2;
        } else if (posY-size/2<rectY+rectHeight/2.0f && posX+size/2>rectX-rectWidth/2.0f && posX-size/2<rectX+rectWidth/2.0f) {
          //hitting the brick from the side or from below
          if (posX+size/2 > rectX-rectWidth/2.0f && posX+size/2 < rectX-(rectWidth/2.0f-collisionBuffer)) {
            posX=rectX-rectWidth/2.0f-size/2;
            direction=1;
            // Reversing the speed sends the enemy back the way it came.
            walkSpeed=-walkSpeed;
            return true;
          } else if (posX-size/2<rectX+rectWidth/2.0f && posX-size/2>rectX+(rectWidth/2.0f-collisionBuffer) ) {
            posX=rectX+rectWidth/2.0f + size/2;
            direction=2;
            walkSpeed = -walkSpeed;
            return true;
          } else {
            // Neither side hit, so it touched from below and is pushed under the brick.
            posY=rectY+rectHeight/2.0f + size/2;
          }//side collision
        } //side and bottom collision

        // True for landings and hits from below as well.
        return true;
      } else {
        return false;
      }
    }



    public void display() {
      //--- framerate calculation
      int delta = millis() - ticksLast;
      // ticksLast becomes now plus delta, so the next frame change waits for millis() to pass that
      // point and then durationOneFrame more; with delta 20 that is at least 40 ms.
      if (delta >= durationOneFrame) {
        frame++;
        if (frame >= frameMax) {
          frame=0;
        }
        ticksLast=millis();
        ticksLast += delta;
      }

      // frameMax is set after the frame check, so a new value takes effect on the next advance;
      // chasers use one 70 px cell at x 0 or 70, walkers ten 50 px cells at y 70 or 120.
      if (doesChase && direction ==1) {
        frameMax=1;
        frameImage= spriteSheet.get(0 + frame * 70, 0, 70, 70);
        image(frameImage, posX, posY);
      } else if (doesChase && direction==2) {
        frameMax=1;
        frameImage= spriteSheet.get(70 + frame * 70, 0, 70, 70);
        image(frameImage, posX, posY);
      } else if (!doesChase && direction==1) {
        frameMax=10;
        frameImage= spriteSheet.get(0 + frame * 50, 70, 50, 50);
        image(frameImage, posX, posY);
      } else {
        frameMax=10;
        frameImage= spriteSheet.get(0 + frame * 50, 120, 50, 50);
        image(frameImage, posX, posY);
      } //active direction animation
    } //display

    public void shoot() {
    }



    public float getPosX() {
      return posX;
    }

    public float getPosY() {
      return posY;
    }

    public float getSizeX() {
      return size;
    }

    public float getSizeY() {
      return size;
    }

    public boolean getAlive() {
      return isAlive;
    }

    public void reset() {
      initialization=true;
      isAlive = true;
    }
  } //Enemy









  /**
   * Screen for state 3, reached both after a death and after a clear on levels 1 to 4: display
   * draws the message and sceneChanger waits for Enter.
   */
  class levelchange {
    public void display() {
      // The two tests are independent, so if both hold both texts are drawn.
      if (p1.getAlive()==false) {
        background(bg);
        textAlign(CENTER);
        fill(255, 0, 0);
        textSize(60);
        text("Game over", width/2, 220);
        fill(255);
        textSize(40);
        text("HINT:\nDon't touch the monsters!\n\nTry again\n(Press Enter)", width/2, 320);
      }
      if (allEnemiesCleared==true) {
        background(bg);
        textAlign(CENTER);
        fill(255);
        textSize(60);
        text("LEVEL " + gameLevel+ " COMPLETE!", width/2, 220);
        textSize(40);
        text("Pew! Made it! Good job!\n...\nMoving on!\n(Press Enter)", width/2, 320);
      } //levelComplete
    } //levelchange-display();
    public void sceneChanger() {
      // Death is checked first, so a player who died after clearing the level replays it without
      // adding levelScore.
      if (p1.getAlive()==false && pressedEnter==true) {
        gameState=1; //back to playing, same level
        resetLevel(gameLevel);
      } else if (allEnemiesCleared==true && pressedEnter==true) { //allEnemies
        p1.totalScore=p1.totalScore+p1.levelScore;
        gameState=1;
        // gameLevel is raised before resetLevel so the next layout is built.
        gameLevel++;
        resetLevel(gameLevel);
      }
    } //levelchange-sceneChanger();
  } //levelchange









  /**
   * The controlled player: update moves it from the key flags and falls with per-frame gravity,
   * collisionCheck pushes it out of bricks and enemies, and the score methods turn elapsed play
   * time into levelScore.
   */
  class Player {
    float posX;
    float posY;
    /**
     * Pixels per frame, not per second, unlike walking.
     */
    float velocity; //init value 0 when level starts
    float gravity;
    int PlayerColor;
    int player;
    float collisionBuffer=0;
    /**
     * Only feeds collisionBuffer (8 px); the hit box uses sizeWidth and sizeHeight.
     */
    int size=40;
    int life=3;
    int direction=1; //preset 1 = left, 2=right
    int sizeWidth=50;
    int sizeHeight=65;
    int timeFix = millis(); //set timer start
    int walkSpeed = 250;
    int jumpSpeed = 50;
    boolean jump = false;
    boolean jumpOnce=false;
    boolean collidingFloor=true;
    boolean colliding=false;
    boolean collidingLeft=false;
    boolean collidingRight=false;
    boolean collidingTop=false;
    boolean isGrounded=false;
    boolean isAlive=true;
    int levelScore=0;
    int score=0;
    /**
     * Start of the time count; timeScore moves it to now outside play.
     */
    int breakStart=millis(); //a new player's time counts from now
    /**
     * Tenths of a second since breakStart.
     */
    int timeScore;
    int totalScore;
    int durationOneFrame;
    int frame;
    int frameMax;
    int ticksLast;


    Player(int x, int y, int playerNum) {
      durationOneFrame=20;
      frame=0;
      frameMax=5;
      ticksLast=millis();
      posX = x;
      posY = y;
      velocity=0.0f;
      gravity=0.3f;
      player=playerNum;
      collisionBuffer=size*0.2f;
    }

    public void update() {
      // The sketch-level flag, set by Player.reset, restarts the timer so a pause does not become
      // one large step.
      if (initialization==true) {
        timeFix=millis();
        initialization=false;
      }

      // Parked before movement; the gravity and wrap code below still run afterwards.
      if (isAlive==false) {
        posX=-300;
        posY=-300;
      }

      //---- walking

      if (p1Left) {
        // 250 px/s; a 20 ms frame moves 5 px.
        posX = posX - walkSpeed * (float)(millis()-timeFix)*0.001f;
        direction=1;
      } else if (p1Right) {
        posX = posX + walkSpeed * (float)(millis()-timeFix)*0.001f;
        direction=2;
      }

      // --- jumping
      if (p1Up && jumpOnce==false) {
        jump();
      }

      if (isGrounded==true) {
        jumpOnce=false;
      }

      // A jump at -10 slows by 0.3 each frame, peaks after about 34 frames and rises roughly 165
      // px; the fall speed stops growing once it passes 5, at just over 5 px per frame.
      posY = posY + velocity;
      if (velocity <= 5) { //terminal velocity
        velocity += gravity;
      }

      timeFix=millis();

      // Same one-axis wrap as the enemies.
      if (posY<=0) {
        posY=height;
      } else if (posX<=0) {
        posX=width;
      } else if (posY>=height) {
        posY=0;
      } else if (posX>=width)
        posX=0;
    } //UPDATE








    public void jump() {
      velocity=-10; //upward jump impulse
      jumpOnce=true; //used to make sure that the user does not jump endless times
      // Stays false until the next landing in collisionCheck.
      isGrounded=false;
    }



    public void display() {

      //--- framerate calculation
      int delta = millis() - ticksLast;
      if (delta >= durationOneFrame) {
        frame++;
        if (frame >= frameMax) {
          frame=0;
        }
        ticksLast=millis();
        ticksLast += delta;
      }

      // Walking uses twelve 55 px cells at y 240 or 310, shooting eight 39 px cells at y 380 or
      // 450, idle five 36 px cells at y 520 or 590.
      if (p1Left) {
        frameMax=12;
        frameImage= spriteSheet.get(0 + frame * 55, 240, 55, 70);
        image(frameImage, posX, posY);
      } else if (p1Right) {
        frameMax=12;
        frameImage= spriteSheet.get(0 + frame * 55, 310, 55, 70);
        image(frameImage, posX, posY);
      } else if (p1Shoot && direction==1) {
        frameMax=8;
        frameImage= spriteSheet.get(0 + frame * 39, 380, 39, 70);
        image(frameImage, posX, posY);
      } else if (p1Shoot && direction==2) {
        frameMax=8;
        frameImage= spriteSheet.get(0 + frame * 39, 450, 39, 70);
        image(frameImage, posX, posY);
      } else {
        frameMax=5;
        if (direction==1) {
          frameImage=spriteSheet.get(0 + frame *36, 520, 36, 70);
          image(frameImage, posX, posY);
        } else if (direction==2) {
          frameImage= spriteSheet.get(0 + frame * 36, 590, 36, 70);
          image(frameImage, posX, posY);
        }
        //Idle direction animation
      } //active direction animation
    } //display


    public boolean collisionCheck(float rectX, float rectY, float rectWidth, float rectHeight) {
      // Same centred overlap as Enemy, with sizeHeight/2 as integer 32 and sizeWidth/2 as 25.
      if (posY+sizeHeight/2>=rectY-rectHeight/2.0f && posY-sizeHeight/2<=rectY+rectHeight/2.0f && posX+sizeWidth/2>=rectX-rectWidth/2.0f && posX-sizeWidth/2 <= rectX+rectWidth/2.0f) {
        // Landing snaps the player's bottom onto the brick top: for a brick at y 400, height 50,
        // the top is 375 and posY becomes 343.
        if (posY+sizeHeight/2>rectY-rectHeight/2.0f && posY+sizeHeight/2 < rectY && posX+sizeWidth/2>rectX-rectWidth/2.0f+collisionBuffer && posX-sizeWidth/2<rectX+rectWidth/2.0f-collisionBuffer) {
          //collision from top --> player is falling down from above
          posY=rectY-rectHeight/2.0f-sizeHeight/2;
          isGrounded=true; 
        } else if (posY-sizeHeight/2<rectY+rectHeight/2.0f-10 && posX+sizeWidth/2>rectX-rectWidth/2.0f && posX-sizeWidth/2<rectX+rectWidth/2.0f) {
          //collision from the side or from below
          isGrounded=false;
          // Side hits are edge overlaps smaller than collisionBuffer, as in Enemy; the player is
          // pushed out sideways.
          if (posX+sizeWidth/2 > rectX-rectWidth/2.0f && posX+sizeWidth/2 < rectX-(rectWidth/2.0f-collisionBuffer)) {
            posX=rectX-rectWidth/2.0f - sizeWidth/2;
            println("left");
            return true;  
          } else if (posX-sizeWidth/2<rectX+rectWidth/2.0f && posX-sizeWidth/2>rectX+(rectWidth/2.0f-collisionBuffer)) {
            posX=rectX+rectWidth/2.0f + sizeWidth/2;
            println("right");
            return true;
          } else {
            // A hit from below needs the player's top more than 10 px above the brick bottom, and
            // the push leaves that 10 px overlap.
            posY=rectY+rectHeight/2.0f + sizeHeight/2-10;
          }//side collision
        } //side and bottom collision
        // True for every touch including landings; draw() uses the result only for the enemy test.
        return true;
      } else {
        return false;
      }
    } //collision



    public void displayLevelScore() {
      textAlign(LEFT);
      fill(0, 255, 0);
      textSize(25);
      text("Score:", 20, 50);
      textSize(25);
      text(levelScore, 115, 50);
      textAlign(RIGHT); 
      fill(0, 255, 255);
      textSize(15);
      text("Total Score: \n" +totalScore, 280, 25);
    } //display



    /**
     * Draws the remaining lives bottom left.
     */
    public void lifes() {
      textAlign(LEFT);
      fill(255);
      textSize(25);
      text("Lifes: "+life, 30, height-30);
    }





    //score time only counts while playing, breaks restart the count
    public void timeScore() {
      if (gameState==1) {
        // Example: 25 s of play gives 250, so updatePlayerScore sets levelScore to 750.
        timeScore=(millis()-breakStart)/100;
      } else if (gameState==2||gameState==3) {
        // In state 0 neither branch runs; startScreen creates a new Player every frame there, and
        // each new Player sets breakStart to now.
        breakStart=millis();
      }
    } //times score


    public void updatePlayerScore() {
      if (isAlive) {
        // No lower bound: after 100 s of play levelScore goes negative.
        levelScore=1000-timeScore;
      }
    }



    public float getPosX() {
      return posX;
    }

    public float getPosY() {
      return posY;
    }

    public float getSizeX() {
      return sizeWidth;
    }

    public float getSizeY() {
      return sizeHeight;
    }

    public boolean getAlive() {
      return isAlive;
    }

    /**
     * Does not touch position or scores; resetLevel sets the position afterwards.
     */
    public void reset() {
      initialization=true;
      isAlive = true;
      velocity=0;
      life=3;
    } //reset

    public void resetPosition() {
      posX=500;
      posY=500;
      velocity=0;
    } //reset Pos
  } //player









  /**
   * One scoreboard row: a name and its score.
   */
  class highscore {
    String playerName = "who?";
    int highscore = 0;

    highscore(String name, int score) {
      playerName=name;
      highscore=score;
    }
  } //highscore



  /**
   * Draws the ten scores and name prompt in state 2, and inserts this run's total once the name is
   * confirmed.
   */
  class scoreboard {
    String playerName = "";
    /**
     * 0 until this run's score is stored, then 1; resetGame clears it.
     */
    int addScoreHack = 0;
    String enterName = "";

    public void display() {
      fill(0);
      rect(width/2, height/2, width, height); //background
      fill(255);
      textSize(24); //refers only to text() from here
      text("Scoreboard", width/2-75, 80);
      // The name prompt is drawn inside the loop, once per row, at the same spot.
      for (int i = 0; i < scores.length; i++) {
        fill(255);
        textSize(16);
        text(scores[i].playerName, width/2-70, 105+25 * i); //playername 
        text(scores[i].highscore, width/2+55, 105+25 * i); //highscore
        if (typingDone==false ) {
          fill(255);
          textSize(22);
          text("Enter your name: "+textInput, width/4, height-20);
        }
      } //for highscore
      text("Total score: "+p1.totalScore, width/2, 500); //total score of this run
    }//display


    public void addNewScore(int score) {
      // Copied every frame while typing; the value from the last frame before Enter is kept, so
      // the Enter character that keyPressed appends is not in the name.
      if (typingDone==false) { //readout name
        playerName=textInput; 
        enterName=playerName; 
      } else if (typingDone==true && addScoreHack==0) {
        // Finds the first lower entry, so equal scores go below existing ones; if none is lower
        // nothing is saved and addScoreHack stays 0, so the scan repeats every frame.
        for (int i = 0; i < scores.length; i++) {
          
          if (score>scores[i].highscore) {
            //check each highscore until the new score is bigger, then shift the lower ones down
            
            for (int j = scores.length-1; j>=max(i, 1); j--) {
              scores[j] = scores[j-1];
            }
            
            scores[i] = new highscore(playerName, score);
            
            //write the whole shifted list back to the table
            for (int k = 0; k < scores.length; k++) {
              // Rewrites rows 0 to 9 in place, which relies on the table having the ten rows setup
              // read.
              TableRow row = scoreboardData.getRow(k);
              row.setString(0, scores[k].playerName);
              row.setInt(1, scores[k].highscore);
            }
            saveTable(scoreboardData, "data/scoreboard.csv"); //save to csv
            addScoreHack =1; //dont rewrite your highscore everytime
            return;
          } //score
        } //find the place in the array
      }
    } //addNewScore
  } //scoreboard


  /**
   * A projectile from the shared pool: update moves it horizontally while fired and frees it at
   * the window edge, collisionCheck frees it on any overlap and starts sparks.
   */
  class Shot {
    float posX;
    float posY;
    int direction=2;
    int size=10;
    float collisionBuffer=0;
    int origin;
    int timeFix = millis(); //set timer start
    int shotSpeed;
    boolean isActive=false;
    /**
     * 0 means free, 1 flying; it also multiplies the speed, so free shots do not move.
     */
    int initShot=0;
    Shot(int x, int y, int originId) {
      posX = x;
      posY = y;
      origin=originId;
      collisionBuffer=size*0.2f;
    }




    public void update() {
      // While free, the direction follows the held key, so a shot flies the last way A or D was
      // pressed.
      if (initShot==0) {
        if (p1Left) {
          direction =1;
        } else if (p1Right) {
          direction=2;
        }
      }
      if (direction==2) {
        shotSpeed=300*initShot;
      } else {
        shotSpeed =-300*initShot;
      }

      // Freed off either side; a free shot at -10 meets the second test every frame, which keeps
      // it parked.
      if (posX>width) {
        posX=-10;
        posY=-10;
        initShot=0;
      } //shot disappear
      else if (posX<0) {
        posX=-10;
        posY=-10;
        initShot=0;
      } //shot disappear
      // 300 px/s crosses the 800 px window in about 2.7 s.
      posX = posX+shotSpeed*(float)(millis()-timeFix)*0.001f;
      timeFix=millis();
    } //SHOT update


    public void display() {
      noStroke();
      fill(255, 150, 0);
      ellipse(posX, posY, size, size);
    }//shot display


    public boolean collisionCheck(float rectX, float rectY, float rectWidth, float rectHeight) {
      // Overlap of the shot's square box with the given rectangle.
      if (posY+size/2>=rectY-rectHeight/2.0f && posY-size/2<=rectY+rectHeight/2.0f && posX+size/2>=rectX-rectWidth/2.0f && posX-size/2 <= rectX+rectWidth/2.0f) {
        //spawn explosion sparks at the hit point
        for (int k=0; k<explosion1.length; k++) {
          // Every spark is replaced, so each hit restarts the whole explosion.
          explosion1[k] =new Spark(posX, posY);
        } //explosion
        posX=-10;
        posY=-10;
        initShot=0;
        return true;
      } else {
        return false;
      }
    } //collision
  } //SHOT







  /**
   * One explosion particle with a random velocity and per-second gravity, drawn as a thick point.
   */
  class Spark {
    float posX;
    float posY;
    float velX;
    float velY;
    int colour;
    float gravity;
    int timeFix;
    Spark(float x, float y) {
      // velX in plus or minus 600 px/s; velY from -600 to 200, so most sparks start upward.
      velX=random(-600, 600);
      velY=random(-600, 200);
      // Red 255 with green 0 to 127 gives red to orange.
      colour=color(255, (int)random(0, 128), 0);
      gravity=800;
      timeFix=millis();
      posX=x;
      posY=y;
      /*initalizes different for each spark*/
    }//init


    public void display() {
      stroke(colour);
      strokeWeight(5);
      point(posX, posY);
    }
    public void update() {
      if ((posX<width||posX>0) && (posY<height||posY>0)) {
        posX=posX+velX*(float)(millis()-timeFix)*0.001f ;
        posY=posY+velY*(float)(millis()-timeFix)*0.001f;
        // Gravity adds 800 px/s each second, until the fall speed reaches 2000 px/s.
        if (velY<2000) {
          velY=velY+(gravity*(float)(millis()-timeFix)*0.001f);
        }
        timeFix=millis();
      }
    } //update
  } //Spark





  /**
   * Drawn every frame in state 0.
   */
  public void startScreen() {
    background(bg);
    //reset player (with init loop)
    p1 = new Player(100, 500, 1 );
    textAlign(CENTER);
    fill(70);
    textSize(150);
    text("XYLO!", width/2, 220);
    fill(0, 255, 255);
    textSize(20);
    // scores[0] is the first CSV row, the top of the list.
    text("Current highscore: \n"+scores[0].playerName+" "+ scores[0].highscore, width/2, 40);
    textSize(25);
    text("Press any key to begin", width/2, height-180);
    fill(255);
    textSize(15);
    text( "AMAZING PLOT:\nHELP! Xylo finds himself in what looks like a secret lab...\n- Suddently scary monsters appear -\nLuckily he appears to be able to shoot with his bare hands!", width/2, 280);
    textSize(15);
    text("CONTROLS:\n'W' = jump\n'A' = Run Left\n'D' = Run Right\n'Space' or 'Q' = Shoot\n'R' = Reset Player", width/2, height-120);
    //when something is pressed go into new gameState...
    if (keyPressed==true) {
      gameState=1;
    }
  }
  
    /**
     * The 800x600 canvas is what the positions above assume, such as the start (100, height-100).
     */
    public void settings() { 
    size(800, 600); 
  } public static void main(String[] passedArgs) {
    // Starts the sketch by class name and appends any command-line arguments.
    String[] appletArgs = new String[] { "exercise39_final" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
