/*
 * Builds and runs the game's menu screen as one container whose children are torn down and
 * recreated for each menu state: the tap-to-start title, the main menu, the scenario, campaign and
 * difficulty pickers, the about page and a loading notice. A state change sets menuState and then
 * calls rebuildMenu, which clears the children and lays out the new widgets in screen fractions.
 * Those changes are made in handleTap and in the button callbacks onPressed and onImagePressed.
 * Campaign, scenario and difficulty choices build up in fields until the start button hands them
 * to GameEngine.startNewGame. The static menuLevel survives a context switch, so setContext
 * reopens at the title or the main menu, and draw paints a letterboxed background under the
 * children on each frame.
 */
package com.evranex.d.battle;

import com.evranex.android.AndroidController;
import com.evranex.android.GameActivity;
import com.evranex.android.GameRenderer;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.CenteredTextLabel;
import com.evranex.ui.widget.FallbackTextLabel;
import com.evranex.recommendation.AppRecommendation;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.ImageButtonListener;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.ScrollList;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.ui.button.WrappedLabel;
import com.ww2strategy.wg1939.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The main menu container: title screen, main menu, campaign, scenario and
 * difficulty selection, the about page and the loading screen.
 */
public final class MainMenuScreen extends Container implements TextButtonListener, ImageButtonListener {

    // The proportions of the background image
    private static float designWidth = 1024;
    /**
     * Together with designWidth this gives the design aspect of about 1.707, which drawBackground
     * compares against the camera's aspect.
     */
    private static float designHeight = 600;

    /**
     * Static, so it outlives a context switch. Building state 2 sets it to 2, and tapping outside
     * the main menu sets it back to 1. setContext copies it into menuState, so a returning screen
     * opens at the main menu or at the title.
     */
    public static int menuLevel = 1;
    /**
     * Lazily created shared instance handed out by getInstance.
     */
    protected static MainMenuScreen instance = null;

    // Main menu buttons
    private TextButton multiplayerContinueButton;
    private TextButton settingsButton;
    private TextButton aboutButton;
    private TextButton accountButton;
    private TextButton blogButton;
    private TextButton facebookButton;
    private TextButton twitterButton;
    private TextButton closeButton;
    private TextButton backButton;
    private TextButton startGameButton;
    private ImageButton facebookShareButton;
    private ImageButton twitterShareButton;
    /**
     * Chosen again on each rebuildMenu. It supplies accountButton's headline and label and opens
     * the store when that button is pressed.
     */
    AppRecommendation accountManager;
    // About page text view
    ScrollList debugText;

    /**
     * Current screen: 1 title, 2 main menu, 3 scenario list, 4 about page, 5 loading, 6 campaign
     * list, 7 scenario details with difficulty. rebuildMenu and handleTap both switch on it.
     * Values outside this set build nothing and leave taps unhandled.
     */
    private int menuState;
    private TextButton newGameButton;
    private TextButton continueGameButton;
    private TextButton newMultiplayerButton;

    // Game launch settings
    int selectedCampaign = 1;
    /**
     * One-based scenario number, set to the index of the pressed scenario button plus one.
     */
    int selectedScenario = 1;
    /**
     * Also one-based: 1 easy, 2 normal, 3 hard, so it equals the difficultyButtons index plus one.
     */
    int selectedDifficulty = 2; // normal

    /**
     * Set by the new game and new multiplayer buttons and passed unchanged to startNewGame.
     */
    private boolean multiplayerMode = false;
    // The title screen blink effect
    FallbackTextLabel blinkLabel = null;
    /**
     * Clock time of the last visibility toggle, in milliseconds. Starting at zero makes the first
     * frame that has a label toggle it at once.
     */
    long lastBlinkTime = 0;
    // About page text
    String licenseText = "\r"
            + "\r"
            + "$666With the following exceptions:\r"
            + "\r"
            + "The font is copyright (c) 2011, fontauthor (fontauthor@mail.example), with Reserved Font Names Modern Antiqua and ModernAntiqua. "
            + "The Font Software is licensed under the SIL Open Font License, Version 1.1."
            + "The full license text is available together with a FAQ at: http://scripts.sil.org/OFL\r"
            + "\r"
            + "One of the pseudo-random number generators used in this application is (c) 2006-2010 John Q. Sample, and used "
            + "in conformance with Apache License version 2.0. Full license text available at: \r"
            + "www.apache.org/licenses/LICENSE-2.0\r"
            + "\r"
            + "Image of a TKS tankette: "
            + "Source: http://www.wp.mil.pl Original name: P1010141_2.JPG (c) Polish Ministry of National Defence. May be used "
            + "freely provided that the source is given.\r"
            + "\r"
            + "Rest of the graphics are either based on images in public domain, or self-made.";

    /**
     * Indexed by campaign number minus one and filled when state 6 is built.
     */
    private TextButton[] campaignButtons = new TextButton[2];
    /**
     * Indexed by scenario number minus one. A rebuild of state 3 replaces only the entries below
     * the campaign's scenario count.
     */
    private TextButton[] scenarioButtons = new TextButton[8];
    /**
     * Indexed by difficulty minus one and recreated each time state 7 is built.
     */
    private TextButton[] difficultyButtons = new TextButton[3];

    public MainMenuScreen() {
        super(defaultScaleX, defaultScaleX);
    }

    /**
     * Creates the screen on the first call and returns that same object on every later call.
     */
    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    @Override
    public final void setContext(Camera context) {
        super.setContext(context);
        menuState = menuLevel;
        rebuildMenu();
    }

    /**
     * Same as setContext but forces state 5, which shows a centred loading notice over the
     * background. In that state taps go to handleTap's default case and are reported unhandled.
     */
    public final void showLoading(Camera context) {
        super.setContext(context);
        menuState = 5; // Show only background and loading screen
        rebuildMenu();
    }

    /**
     * Draw the background png image for the menu, keeping its proportions.
     */
    public static void drawBackground(final GL10 gl, Camera camera) {
        // Starts from a full-screen quad. One axis is shrunk below so the image keeps its 1024 by
        // 600 proportions.
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // Camera aspect divided by design aspect. Example: a camera aspect of 1.333 gives 1.333 /
        // 1.707 ≈ 0.781, so the first branch is taken.
        float aspectRatio = camera.getAspectRatio() / (designWidth / designHeight);
        // Scales the unit quad up to screen size before the translations below, so their offsets
        // are fractions of the screen.
        gl.glScalef(camera.getScreenWidth(), camera.getScreenHeight(), 1.0f);
        // Screen is relatively taller than the design: the image keeps full width, gets reduced
        // height and is centred vertically. With 0.781 the height becomes 0.781 of the screen, and
        // the image moves up by (1 - 0.781) / 2 ≈ 0.109, leaving equal bands above and below.
        if (aspectRatio < 1.0f) {
            scaleY = aspectRatio;
            gl.glTranslatef(0.0f, (1.0f - scaleY) / 2.0f, -5.99f);
        } else if (aspectRatio > 1.0f) {
            scaleX = 1.0f / aspectRatio;
            gl.glTranslatef((1.0f - scaleX) / 2.0f, 0.0f, -5.99f);
        } else {
            gl.glTranslatef(0.0f, 0.0f, -5.99f);
        }
        // Applied last, so it acts first on the vertices: it sizes the quad before the centring
        // offset and the screen scale.
        gl.glScalef(scaleX, scaleY, 1.0f);

        gl.glVertexPointer(3, GL10.GL_FIXED, 0, GameRenderer.quadVertices);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Binds the background texture slot from the renderer's table. The quad is then drawn as a
        // four-vertex strip with fixed-point vertex and texture coordinates.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds[199]);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, GameRenderer.arrowVertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public final void draw(final GL10 gl) {

        // Checked once per frame, so the label flips about every 700 ms of clock time whatever the
        // frame rate, to within one frame.
        if (blinkLabel != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > lastBlinkTime + 700) {
                if (blinkLabel.isVisible()) {
                    blinkLabel.setVisible(false);
                } else {
                    blinkLabel.setVisible(true);
                }
                lastBlinkTime = currentTime;
            }
        }

        // Resets the model-view matrix each frame so the previous frame's translations do not
        // build up.
        gl.glMatrixMode(GL10.GL_MODELVIEW); // Select Model View Matrix
        gl.glLoadIdentity();

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); // Full brightness, opaque
        // The colour buffer is cleared and the background is drawn opaque with blending off.
        gl.glDisable(GL10.GL_BLEND);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // The push and pop keep the background's scales and translations away from the menu actors
        // drawn after it.
        gl.glPushMatrix();

        drawBackground(gl, context);

        gl.glPopMatrix();

        // Start drawing the menu actors
        gl.glTranslatef(0.0f, 0.0f, -6.0f);
        // Alpha blending for the actors, so partly transparent widgets let the background show
        // through.
        gl.glEnable(GL10.GL_BLEND); // enable "transparency" blending
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Container draws the children added by the last rebuildMenu on top of the background.
        super.draw(gl);
    }

    /**
     * Removes every child and recreates the layout for the current menuState, so callers must set
     * menuState first. Positions and sizes are screen fractions, and y grows toward the top, as
     * the row constants show.
     */
    private void rebuildMenu() {
        GameActivity activity = ((AndroidController) GameController
                .getInstance().getPlatform()).getActivity();
        // Picked on every rebuild, so the account button built in state 2 shows the current
        // recommendation.
        accountManager = AppRecommendation.chooseRecommendation(activity, false);
        clearChildren();
        GameEngine ge = GameEngine.getInstance();
        // One vertical shift shared by every addChildScaled call below. Example: with
        // defaultScaleY at 0.8 it is -(0.2) / 4 = -0.05.
        float yScrollOffset = -(1.0f - defaultScaleY) / 4.0f;

        // need for rescaling child elements
        switch (menuState) {
            // Adds only the blinking label, which draw finds through blinkLabel. In handleTap, a
            // tap anywhere moves on to state 2.
            case 1:
                // Title screen: blinking "tap to start" label
                String labelText = "$970"
                        + GameEngine.getString(R.string.tap_to_start);

                blinkLabel = new CenteredTextLabel(0.1f, 0.05f, 0.8f, 0.1f,
                        labelText);
                // Starts hidden, and draw shows it at its next toggle, within about 700 ms.
                blinkLabel.setVisible(false);
                addChild(blinkLabel, false);
                break;
            case 2:
                // Records that the main menu was reached, so setContext returns here.
                menuLevel = 2;
                // Five rows 0.17 apart (0.77, 0.60, 0.43, 0.26, 0.09) and two columns 0.44 wide at
                // x 0.05 and 0.51. That leaves a 0.02 gap between them and a 0.05 margin on each
                // side.
                float menuMainTopRow = 0.77f;
                float menuMainSecondRow = 0.59999996f;
                float menuMainThirdRow = 0.42999998f;
                float menuMainFourthRow = 0.26f;
                float menuMainFifthRow = 0.089999974f;
                float menuMainLeftColumn = 0.05f;
                float menuMainRightColumn = 0.51f;
                float menuMainButtonWidth = 0.44f;

                addChildScaled(new NinePatchFrame(0.02f, 0.025f, 0.96f, 0.95f), yScrollOffset);

                newGameButton = new TextButton(
                        menuMainLeftColumn,
                        menuMainTopRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_new_game));
                newGameButton.setListener(this);
                addChildScaled(newGameButton, yScrollOffset);

                continueGameButton = new TextButton(
                        menuMainRightColumn,
                        menuMainTopRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_continue_game));
                continueGameButton.setListener(this);
                // Disabled rather than hidden when there is no single-player save. onPressed
                // checks again before continuing.
                if (!GameEngine.isSinglePlayerInProgress()) {
                    continueGameButton.setEnabled(false);
                }
                addChildScaled(continueGameButton, yScrollOffset);

                newMultiplayerButton = new TextButton(
                        menuMainLeftColumn,
                        menuMainSecondRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_new_multiplayer),
                        GameEngine
                                .getString(R.string.menu_new_multiplayer_short));
                newMultiplayerButton.setListener(this);
                addChildScaled(newMultiplayerButton, yScrollOffset);

                multiplayerContinueButton = new TextButton(
                        menuMainRightColumn,
                        menuMainSecondRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine
                                .getString(R.string.menu_continue_multiplayer),
                        GameEngine
                                .getString(R.string.menu_continue_multiplayer_short));
                multiplayerContinueButton.setListener(this);
                if (!GameEngine.isMultiplayerInProgress()) {
                    multiplayerContinueButton.setEnabled(false);
                }
                addChildScaled(multiplayerContinueButton, yScrollOffset);

                settingsButton = new TextButton(menuMainLeftColumn,
                        menuMainThirdRow, menuMainButtonWidth,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_settings));
                settingsButton.setListener(this);
                addChildScaled(settingsButton, yScrollOffset);

                aboutButton = new TextButton(menuMainRightColumn,
                        menuMainThirdRow, menuMainButtonWidth,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_about));
                aboutButton.setListener(this);
                addChildScaled(aboutButton, yScrollOffset);

                accountButton = new TextButton(menuMainLeftColumn,
                        menuMainFourthRow, menuMainButtonWidth,
                        TextButton.arrowRatio, accountManager.getHeadline(),
                        accountManager.getButtonLabel());
                accountButton.setListener(this);
                // Starts unhighlighted, with both its texts taken from the recommendation chosen
                // at the top of this method.
                accountButton.setHighlighted(false);
                addChildScaled(accountButton, yScrollOffset);

                blogButton = new TextButton(
                        menuMainRightColumn,
                        menuMainFourthRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_read_our_blog));
                blogButton.setListener(this);
                addChildScaled(blogButton, yScrollOffset);

                facebookButton = new TextButton(menuMainLeftColumn,
                        menuMainFifthRow, menuMainButtonWidth,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_share_on_facebook));
                facebookButton.setListener(this);
                addChildScaled(facebookButton, yScrollOffset);

                // Each share icon sits inside the left end of its text button, inset by 0.15 of
                // the button height on both axes.
                float iconOffset = 0.15f * TextButton.arrowRatio;
                // The width is divided by the camera's aspect ratio and the height is not, so the
                // icon keeps equal on-screen width and height when both are given as screen
                // fractions.
                float iconSize = 0.7f * TextButton.arrowRatio / context.getAspectRatio();
                facebookShareButton = new ImageButton(menuMainLeftColumn
                        + iconOffset, menuMainFifthRow + iconOffset, iconSize,
                        0.7f * TextButton.arrowRatio,
                        300);
                facebookShareButton.setListener(this);
                addChildScaled(facebookShareButton, yScrollOffset);

                twitterButton = new TextButton(
                        menuMainRightColumn,
                        menuMainFifthRow,
                        menuMainButtonWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.menu_share_on_twitter));
                twitterButton.setListener(this);
                addChildScaled(twitterButton, yScrollOffset);
                twitterShareButton = new ImageButton(menuMainRightColumn
                        + iconOffset, menuMainFifthRow + iconOffset, iconSize,
                        0.7f * TextButton.arrowRatio, 301);
                twitterShareButton.setListener(this);
                addChildScaled(twitterShareButton, yScrollOffset);
                break;
            case 3: // Show scenarios
                // Same column geometry as the main menu. Each column holds up to four scenarios,
                // 0.17 apart.
                float menuScenarioTopRow = 0.77f;
                float menuScenarioLeftColumn = 0.05f;
                float menuScenarioRightColumn = 0.51f;
                float menuScenarioButtonWidth = 0.44f;

                addChildScaled(new NinePatchFrame(0.02f, 0.025f, 0.96f, 0.95f), yScrollOffset);
                // Highest scenario won in this campaign. The button at index i, which is scenario
                // i + 1, stays enabled while i does not exceed this value. Example: a value of 2
                // enables scenarios 1 to 3 and locks scenario 4 onward.
                int userCampaignProgress = GameEngine.getInstance().getHighestScenarioWon(
                        selectedCampaign);
                // Buttons are built only for scenarios that exist. A five-scenario campaign fills
                // the left column and only the top slot of the right column.
                int campaignScenarioCount = ge.getScenarioBuilder().getScenarioCount(selectedCampaign);
                for (int i = 0; i < 4; i++) {
                    if (i < campaignScenarioCount) {
                        scenarioButtons[i] = new TextButton(
                                menuScenarioLeftColumn,
                                menuScenarioTopRow - i * 0.17f,
                                menuScenarioButtonWidth, TextButton.arrowRatio,
                                (i + 1)
                                        + ". "
                                        + ge.getScenarioBuilder().getScenarioName(i
                                        + 1));
                        scenarioButtons[i].setListener(this);
                        addChildScaled(scenarioButtons[i], yScrollOffset);
                        // Locked buttons stay in the layout but are disabled. Their user data and
                        // fallback text are rewritten as the scenario number followed by a
                        // placeholder.
                        if ((i > userCampaignProgress)
                                || (i >= ge.getScenarioBuilder().getScenarioCount(
                                selectedCampaign))) {
                            // Locked scenario: dim it and hide its name
                            String scenarioLabel = "???";
                            String scenarioDecription = "???";
                            if (i >= ge.getScenarioBuilder().getScenarioCount(
                                    selectedCampaign)) {
                                scenarioLabel = GameEngine.getString(R.string.full_game_only_emphasized);
                                scenarioDecription = GameEngine
                                        .getString(R.string.full_game_only);
                            }
                            scenarioButtons[i].setEnabled(false);
                            scenarioButtons[i].setUserData((i + 1) + ". "
                                    + scenarioLabel);
                            scenarioButtons[i].setFallbackText((i + 1) + ". "
                                    + scenarioDecription);
                        }
                    }
                }
                // Right column: y = 1.45 - i * 0.17 gives 0.77 for i = 4, the same top row as the
                // left column, and 0.26 for i = 7.
                for (int i = 4; i < 8; i++) {
                    if (i < campaignScenarioCount) {
                        scenarioButtons[i] = new TextButton(
                                menuScenarioRightColumn,
                                1.45f - i * 0.17f,
                                menuScenarioButtonWidth, TextButton.arrowRatio,
                                (i + 1)
                                        + ". "
                                        + ge.getScenarioBuilder().getScenarioName(i
                                        + 1));
                        scenarioButtons[i].setListener(this);
                        addChildScaled(scenarioButtons[i], yScrollOffset);
                        if ((i > userCampaignProgress)
                                || (i > ge.getScenarioBuilder().getScenarioCount(
                                selectedCampaign))) {
                            String scenarioLabel = "???";
                            String scenarioDecription = "???";
                            if (i >= ge.getScenarioBuilder().getScenarioCount(
                                    selectedCampaign)) {
                                scenarioLabel = GameEngine.getString(R.string.full_game_only_emphasized);
                                scenarioDecription = GameEngine
                                        .getString(R.string.full_game_only);
                            }
                            scenarioButtons[i].setEnabled(false);
                            scenarioButtons[i].setUserData((i + 1) + ". "
                                    + scenarioLabel);
                            scenarioButtons[i].setFallbackText((i + 1) + ". "
                                    + scenarioDecription);
                        }
                    }
                }

                // Bottom-right back button. From this list, onPressed returns it to the main menu.
                backButton = new TextButton(
                        0.67f,
                        0.07f,
                        0.28f, TextButton.arrowRatio,
                        GameEngine.getString(R.string.button_back));
                backButton.setListener(this);
                addChildScaled(backButton, yScrollOffset);
                break;

            // About dialog
            case 4: 
                float menuDebugBottom = 0.05f;
                float menuDebugWidth = 0.3f;
                addChildScaled(new NinePatchFrame(0.01f, 0.015f, 0.98f, 0.97f), yScrollOffset);

                // Appended after the license text: the renderer's display metrics, read each time
                // the about page opens. The camera is cast to GameRenderer here, as it is in
                // onPressed.
                String debugLog = "\r"
                        + "\r"
                        + "Debug/troubleshooting information:\r"
                        + "\r"
                        + "DisplayMetrics:\r"
                        + ((GameRenderer) context).displayMetrics.toString()
                        + "\r";

                String appName = "$999Wargames of 1939\r$999(c) 2013 A. Developer";
                // One scrolling view holds the title lines, the license text and the debug log,
                // joined in that order.
                debugText = new ScrollList(0.05f, 0.28f, 0.90f, 0.65f, appName + licenseText + debugLog, context, "$666");
                addChildScaled(debugText, yScrollOffset);
                // Centred horizontally: x 0.35 plus width 0.3 ends at 0.65.
                closeButton = new TextButton(0.35f, menuDebugBottom,
                        menuDebugWidth, TextButton.arrowRatio,
                        GameEngine.getString(R.string.button_close));
                closeButton.setListener(this);
                addChildScaled(closeButton, yScrollOffset);
                break;
            // The box is one default text line tall plus 0.04, and y = 0.5 minus half that height
            // centres it. Example: a text scale of 0.1 gives a height of 0.14 at y 0.43.
            case 5:
                // Loading screen
                float loadingContainerY = 0.5f - (FallbackTextLabel.defaultTextScale + 0.04f) / 2.0f;
                float loadingContainerHeight = FallbackTextLabel.defaultTextScale + 0.04f;
                addChildScaled(new NinePatchFrame(0.25f, loadingContainerY, 0.5f, loadingContainerHeight), yScrollOffset);
                // The label uses the frame's rectangle so the text is centred inside it.
                addChildScaled(new CenteredTextLabel(0.25f,  loadingContainerY,
                        0.5f, loadingContainerHeight,
                        GameEngine.getString(R.string.loading_scenario)), yScrollOffset);
                break;
            case 6:
                // Campaign selection
                String campaigns[] = new String[2];
                String campaignDescriptions[] = new String[2];
                // Two fixed campaigns, each block 0.43 below the one before. The first has its
                // title at 0.81, description at 0.51 and start button at 0.8. The second has them
                // at 0.38, 0.08 and 0.37.
                float menuCampaignTopRow = 0.81f;
                float menuCampaignLabelColumn = 0.06f;
                addChildScaled(new NinePatchFrame(0.02f, 0.025f, 0.96f, 0.95f), yScrollOffset);

                campaigns[0] = GameEngine.getString(R.string.PR_campaign_1);
                campaigns[1] = GameEngine.getString(R.string.PR_campaign_2);
                campaignDescriptions[0] = GameEngine.getString(R.string.PR_campaign_1_description);
                campaignDescriptions[1] = GameEngine.getString(R.string.PR_campaign_2_description);
                for (int i = 0; i < 2; i++) {
                    addChildScaled(new FallbackTextLabel(
                                    menuCampaignLabelColumn, menuCampaignTopRow
                                    - i * 0.43f, 0.6f,
                                    FallbackTextLabel.defaultTextScale,
                                    "$970" + (i + 1) + ". "
                                    + campaigns[i]), yScrollOffset);

                    addChildScaled(new WrappedLabel(menuCampaignLabelColumn,
                                    0.51f - i * 0.43f, 0.6f,
                                    0.3f,
                                    "$666" + campaignDescriptions[i],
                                    context), yScrollOffset);
                    // Each start button leads to that campaign's scenario list through onPressed's
                    // state 6 branch.
                    campaignButtons[i] = new TextButton(0.7f, 0.8f
                            - i * 0.43f, 0.25f, TextButton.arrowRatio,
                            GameEngine.getString(R.string.button_start));
                    campaignButtons[i].setListener(this);
                    addChildScaled(campaignButtons[i], yScrollOffset);
                }

                backButton = new TextButton(0.7f, 0.07f, 0.25f,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.button_back));
                backButton.setListener(this);
                addChildScaled(backButton, yScrollOffset);
                break;
            case 7:
                // Scenario details and difficulty selection
                String scenarioName = ge.getScenarioBuilder().getScenarioName(selectedScenario);
                // Name and short description of selectedScenario, looked up through the scenario
                // builder. The description also uses selectedCampaign.
                String scenarioDescription = ge.getScenarioBuilder().getScenario(
                        selectedCampaign, selectedScenario).getShortDescription();
                String[] difficultyLabels = new String[] {
                    GameEngine.getString(R.string.difficulty_easy),
                    GameEngine.getString(R.string.difficulty_normal),
                    GameEngine.getString(R.string.difficulty_hard)
                };
                float menuDifficultyTopRow = 0.81f;
                float scenarioButtonsTop = 0.26f;
                addChildScaled(new NinePatchFrame(0.02f, 0.025f, 0.96f, 0.95f), yScrollOffset);

                addChildScaled(new FallbackTextLabel(
                        0.06f, menuDifficultyTopRow, 0.6f,
                        FallbackTextLabel.defaultTextScale,
                        "$970" + selectedScenario + ". "
                        + scenarioName), yScrollOffset);

                addChildScaled(new WrappedLabel(0.06f,
                        0.51f, 0.88f, 0.3f,
                        "$666" + scenarioDescription,
                        context), yScrollOffset);

                // Three buttons 0.31 apart at x 0.05, 0.36 and 0.67, each 0.28 wide. The one
                // matching selectedDifficulty is highlighted, so normal is preselected unless a
                // different level was chosen earlier.
                for (int i = 0; i < 3; i++) {
                    difficultyButtons[i] = new TextButton(
                            0.05f + i * 0.31f,
                            scenarioButtonsTop, 0.28f, TextButton.arrowRatio,
                            difficultyLabels[i]);
                    difficultyButtons[i].setListener(this);
                    addChildScaled(difficultyButtons[i], yScrollOffset);
                    if (selectedDifficulty == i + 1) {
                        difficultyButtons[i].setHighlighted(true);
                    }
                }

                backButton = new TextButton(
                        0.67f,
                        0.07f,
                        0.28f,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.button_back));
                backButton.setListener(this);
                addChildScaled(backButton, yScrollOffset);

                // Wide start button to the left of back. onPressed passes the stored campaign,
                // scenario, mode and difficulty to the engine.
                startGameButton = new TextButton(
                        0.05f,
                        0.07f,
                        0.59f,
                        TextButton.arrowRatio,
                        GameEngine.getString(R.string.button_start_game));
                startGameButton.setListener(this);
                addChildScaled(startGameButton, yScrollOffset);
                break;
        }
    }

    /**
     * Routes a tap by menuState and returns whether it was used.
     */
    @Override
    public final boolean handleTap(final float tapX, final float tapY) {
        boolean handled = false;

        switch (menuState) {
            // Any tap on the title screen opens the main menu. The tap is not passed on to the
            // children.
            case 1:
                menuState = 2;
                rebuildMenu();
                handled = true;
                break;
            case 2:
                // A tap outside the menu buttons returns to the title screen
                if (!super.handleTap(tapX, tapY)) {
                    clearChildren();
                    menuState = 1;
                    rebuildMenu();
                    // Set after rebuildMenu so a later setContext reopens at the title. Building
                    // state 1 does not change menuLevel itself.
                    menuLevel = 1;
                }
                // Reported as handled either way, so no tap on the main menu is left unhandled.
                handled = true;
                break;
            case 3:
                handled = super.handleTap(tapX, tapY);
                break;
            // These states pass the tap to their children and return whatever the children report.
            case 4:
            case 6:
            case 7:
                handled = super.handleTap(tapX, tapY);
                break;
            // State 5 and unknown states land here, and the tap is reported unhandled.
            default:
        }
        return handled;
    }

    /**
     * Compares the pressed button by identity with the fields set by the last rebuild, and the
     * first match wins. The array buttons are searched only after no named button matches.
     */
    @Override
    public final void onPressed(final TextButton pressedButton) {
        GameEngine ge = GameEngine.getInstance();
        // A new single-player game always uses the first campaign and skips the campaign list.
        if (pressedButton == newGameButton) {
            multiplayerMode = false;
            selectedCampaign = 1;
            menuState = 3;
            rebuildMenu();
        } else if (pressedButton == continueGameButton) {
            // Checked again even though the button was disabled at build time when no save
            // existed.
            if (GameEngine.isSinglePlayerInProgress()) {
                ge.continueSavedGame((GameRenderer) context, false);
            }
        } else if (pressedButton == newMultiplayerButton) {
            selectedCampaign = 1;
            menuState = 3;
            multiplayerMode = true;
            rebuildMenu();
        } else if (pressedButton == multiplayerContinueButton) {
            if (GameEngine.isMultiplayerInProgress()) {
                ge.continueSavedGame((GameRenderer) context, true);
            }
        } else if (pressedButton == settingsButton) {
            // Switches the engine to phase 10 without changing menuState.
            ge.setPhase(10);
        } else if (pressedButton == aboutButton) {
            menuState = 4;
            rebuildMenu();
        } else if (pressedButton == closeButton) {
            // Closing the about page returns to the main menu.
            menuState = 2;
            rebuildMenu();
        } else if (pressedButton == backButton) {
            // Back from the difficulty page goes up to the scenario list. From any other state it
            // goes to the main menu.
            if (menuState == 7) {
                menuState = 3;
            } else {
                menuState = 2;
            }
            rebuildMenu();
        } else if (pressedButton == accountButton) {
            // These branches do not rebuild the menu, so the button is released explicitly to
            // return it to its unpressed state before the external action.
            pressedButton.release();
            accountManager.openStore();
        } else if (pressedButton == blogButton) {
            pressedButton.release();
            GameController.getInstance().openPublisherSite();
        } else if (pressedButton == facebookButton) {
            pressedButton.release();
            // The text buttons reuse the icon buttons' handler, so each text and icon pair does
            // the same thing.
            onImagePressed(facebookShareButton);
        } else if (pressedButton == twitterButton) {
            pressedButton.release();
            onImagePressed(twitterShareButton);
        } else if (pressedButton == startGameButton) {
            ge.startNewGame(selectedCampaign, selectedScenario, this.multiplayerMode, this.selectedDifficulty);
        } else if (menuState == 7) {
            // Highlights are updated in place without a rebuild, and every difficulty button is
            // released. Example: pressing easy sets selectedDifficulty to 1, so only index 0 stays
            // highlighted.
            for (int i = 0; i < 3; i++) {
                if (pressedButton == difficultyButtons[i]) {
                    selectedDifficulty = i + 1;
                    for (int j = 0; j < 3; j++) {
                        if (selectedDifficulty - 1 == j) {
                            difficultyButtons[j].setHighlighted(true);
                        } else {
                            difficultyButtons[j].setHighlighted(false);
                        }
                        difficultyButtons[j].release();
                    }
                    // Stops once the matching button is handled. If no button matches, the method
                    // ends with nothing changed.
                    return;
                }
            }
        } else if (menuState == 6) {
            for (int i = 0; i < 2; i++) {
                if (pressedButton == campaignButtons[i]) {
                    // Button index 0 maps to campaign 1.
                    selectedCampaign = (i + 1);
                    menuState = 3;
                    rebuildMenu();
                    return;
                }
            }
        } else {
            // Any other state falls through to the scenario search. Index i selects scenario i + 1
            // and opens its difficulty page.
            for (int i = 0; i < 8; i++) {
                if (pressedButton == scenarioButtons[i]) {
                    selectedScenario = i + 1;
                    menuState = 7; // Select difficulty
                    rebuildMenu();
                    return;
                }
            }
        }
    }

    @Override
    public final void onImagePressed(ImageButton button) {
        // Starts a share for the matching icon and ignores any other image. onPressed also calls
        // this for the matching text buttons.
        if (button == facebookShareButton) {
            GameController.getInstance().shareOnFacebook();
        } else if (button == twitterShareButton) {
            GameController.getInstance().shareOnTwitter();
        }
    }
}
