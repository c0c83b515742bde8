/*
 * Client screen for configuring one statue block: species, a mode, an animation, a shared numeric
 * stepper, scale and colour, plus three tickboxes that exist only for the creative variant. The
 * constructor copies the open payload into fixed "initial" fields, which reset and the scale
 * fallback read, and into the working fields that the widgets change. init builds the rows top to
 * bottom and records the Y of the two selector rows so renderScrollContent can draw their labels
 * and values. The stepper box edits speed while editingSpeed() holds and progress otherwise, so
 * every read or write of its text first checks that flag. confirm sends everything in one save
 * payload and closes the screen.
 */
package teltero.cobblesafari.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.CreativeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.PokeStatueVariant;
import teltero.cobblesafari.client.renderer.PokeStatueModelRenderer;
import teltero.cobblesafari.network.OpenPokeStatueConfigPayload;
import teltero.cobblesafari.network.SavePokeStatueConfigPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class PokeStatueConfigScreen extends CobbleSafariConfigScreen {

    /**
     * Pixel width of every arrow button, and the gap between the stepper arrows and its text box.
     */
    private static final int ARROW_WIDTH = 20;
    private static final int STEP_GAP = 4;
    /**
     * Amounts the single (‹ ›) and double (« ») stepper arrows add to or subtract from the value
     * being edited.
     */
    private static final float STEP_FINE = 0.01F;
    private static final float STEP_COARSE = 0.1F;

    private final BlockPos pos;
    private final PokeStatueVariant variant;
    /**
     * These initial values are never changed; reset() restores from them and parseScale falls back
     * to initialScale.
     */
    private final String initialSpecies;
    private final int initialMode;
    private final float initialScale;
    private final int initialColor;

    private final String initialAnimation;
    private final float initialProgress;
    private final boolean initialFixed;
    private final float initialSpeed;

    private final boolean initialShowDummy;
    private final boolean initialParticles;

    private int mode;
    /**
     * Entry "" stands for the default animation and is always at index 0, so the list is never
     * empty and cycleAnimation never divides by zero.
     */
    private List<String> animations = new ArrayList<>(List.of(""));
    private int animationIndex;
    /**
     * Passed to PokeStatueModelRenderer.resolve on every species edit, so the same map is reused
     * across keystrokes.
     */
    private final Map<String, PokeStatueModelRenderer.StatueSpecies> speciesCache = new HashMap<>();

    private EditBox speciesBox;
    private EditBox scaleBox;
    private EditBox colorBox;

    private EditBox progressBox;

    /**
     * Top Y of the mode and animation rows, saved in init for drawSelector, since those rows have
     * no widget holding a label.
     */
    private int modeRowY;
    private int animationRowY;
    private boolean fixed;
    private float progress;
    private float speed;
    private boolean showDummy;
    private boolean particles;
    private TitleTickbox fixedTickbox;
    private TitleTickbox dummyTickbox;
    private TitleTickbox particlesTickbox;

    public PokeStatueConfigScreen(OpenPokeStatueConfigPayload initial) {
        super(Component.translatable("gui.cobblesafari.pokestatue.title"));
        this.pos = initial.pos();
        this.variant = PokeStatueVariant.byId(initial.variant());
        this.initialSpecies = initial.species();
        this.initialMode = initial.mode();
        this.initialScale = initial.scale();
        this.initialColor = initial.color();
        this.initialAnimation = initial.animation();
        this.initialProgress = initial.progress();
        this.initialFixed = initial.fixed();
        this.initialSpeed = initial.speed();
        this.initialShowDummy = initial.showDummy();
        this.initialParticles = initial.particles();
        this.mode = initial.mode();
        this.fixed = initial.fixed();
        this.progress = initial.progress();
        this.speed = initial.speed();
        this.showDummy = initial.showDummy();
        this.particles = initial.particles();
    }

    private boolean hasPlaybackOptions() {
        return this.variant == PokeStatueVariant.CREATIVE;
    }

    /**
     * True only for the creative variant with "fixed" unticked; it picks which value the stepper
     * box shows and stores.
     */
    private boolean editingSpeed() {
        return hasPlaybackOptions() && !this.fixed;
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int y = contentTopY();

        this.speciesBox = makeEditBox(left, y, 308, 256, this.initialSpecies);
        // Each species keystroke rebuilds the animation list with keepInitial false, so the
        // current choice survives only if the new species also lists it; otherwise it falls back
        // to the default entry.
        this.speciesBox.setResponder(s -> refreshAnimations(false));
        if (hasPlaybackOptions()) {
            this.dummyTickbox = addTitleTickbox(y,
                    Component.translatable("gui.cobblesafari.pokestatue.show_dummy"),
                    this.showDummy, ticked -> this.showDummy = ticked);
        }

        y += fieldStride();
        this.modeRowY = y;
        // The two arrows sit at each end of a 308-pixel row, and drawSelector centres the value
        // between them at left + 154.
        addScroll(Button.builder(Component.literal("<"),
                b -> this.mode = variant.cycleMode(this.mode, -1)).bounds(left, y, ARROW_WIDTH, 20).build());
        addScroll(Button.builder(Component.literal(">"),
                b -> this.mode = variant.cycleMode(this.mode, 1))
                .bounds(left + 308 - ARROW_WIDTH, y, ARROW_WIDTH, 20).build());

        y += rowStride();
        this.animationRowY = y;
        if (hasPlaybackOptions()) {
            this.fixedTickbox = addTitleTickbox(y,
                    Component.translatable("gui.cobblesafari.pokestatue.fixed"),
                    this.fixed, this::setFixed);
        }
        addScroll(Button.builder(Component.literal("<"), b -> cycleAnimation(-1))
                .bounds(left, y, ARROW_WIDTH, 20).build());
        addScroll(Button.builder(Component.literal(">"), b -> cycleAnimation(1))
                .bounds(left + 308 - ARROW_WIDTH, y, ARROW_WIDTH, 20).build());

        y += rowStride();
        if (hasPlaybackOptions()) {
            this.particlesTickbox = addTitleTickbox(y,
                    Component.translatable("gui.cobblesafari.pokestatue.particles"),
                    this.particles, ticked -> this.particles = ticked);
            // Particles can only be toggled while speed is being edited, so the tickbox is hidden
            // whenever the stepper shows progress.
            this.particlesTickbox.visible = editingSpeed();
        }
        addScroll(Button.builder(Component.literal("«"), b -> nudgeStepper(-STEP_COARSE))
                .bounds(left, y, ARROW_WIDTH, 20).build());
        addScroll(Button.builder(Component.literal("‹"), b -> nudgeStepper(-STEP_FINE))
                .bounds(left + ARROW_WIDTH, y, ARROW_WIDTH, 20).build());
        // With 20-pixel arrows the field starts at left + 44 and ends at left + 264; the › arrow
        // then starts at left + 268 and ends at left + 288, where the » arrow begins.
        int fieldX = left + ARROW_WIDTH * 2 + STEP_GAP;
        int fieldWidth = 220;
        this.progressBox = makeEditBox(fieldX, y, fieldWidth, 4, "");
        // Sets the filter and text before the responder is attached, so filling the box here does
        // not pass through storeStepperValue.
        showStepperValue();
        this.progressBox.setResponder(s -> storeStepperValue());
        addScroll(Button.builder(Component.literal("›"), b -> nudgeStepper(STEP_FINE))
                .bounds(fieldX + fieldWidth + STEP_GAP, y, ARROW_WIDTH, 20).build());
        addScroll(Button.builder(Component.literal("»"), b -> nudgeStepper(STEP_COARSE))
                .bounds(left + 308 - ARROW_WIDTH, y, ARROW_WIDTH, 20).build());

        y += rowStride();
        this.scaleBox = makeEditBox(left, y, 150, 4, formatScale(this.initialScale));
        // Accepts partial drafts while typing: at most one whole digit and up to two decimals,
        // e.g. "", ".", "1." and "2.25".
        this.scaleBox.setFilter(this::isScaleDraft);
        this.colorBox = makeEditBox(left + 158, y,
                150, 7, formatColor(this.initialColor));
        // Allows an optional "#" and up to six hex digits, so half-typed colours such as "#A0" are
        // accepted in the box.
        this.colorBox.setFilter(s -> s.isEmpty() || s.matches("#?[0-9a-fA-F]{0,6}"));

        int duoY = bottomRowY();
        addRenderableWidget(Button.builder(Component.translatable("gui.cobblesafari.pokestatue.reset"),
                b -> reset()).bounds(left, duoY, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cobblesafari.pokestatue.confirm"),
                        b -> confirm())
                .bounds(left + 158, duoY,
                        150, 20).build());

        // Runs after speciesBox exists, since it reads the species text, and selects the animation
        // from the payload.
        refreshAnimations(true);
        focusScroll(this.speciesBox);
    }

    private int rowStride() {
        // With a 9-pixel font line this is 45 pixels: a 20-pixel row plus room for the label drawn
        // above the next row.
        return 32 + this.font.lineHeight + 4;
    }

    private void refreshAnimations(boolean keepInitial) {
        // The wanted name is read before this.animations is replaced, because currentAnimation
        // indexes the old list.
        String wanted = keepInitial ? this.initialAnimation : currentAnimation();
        PokeStatueModelRenderer.StatueSpecies info =
                PokeStatueModelRenderer.resolve(this.speciesBox.getValue().trim(), this.speciesCache);
        List<String> names = new ArrayList<>();
        names.add("");
        names.addAll(PokeStatueModelRenderer.listAnimations(info));
        this.animations = names;
        int found = names.indexOf(wanted);
        // A wanted name that the species does not list falls back to index 0, the default
        // animation.
        this.animationIndex = found >= 0 ? found : 0;
    }

    private String currentAnimation() {
        return this.animationIndex >= 0 && this.animationIndex < this.animations.size()
                ? this.animations.get(this.animationIndex) : "";
    }

    private void cycleAnimation(int direction) {
        int count = this.animations.size();
        // The added count keeps the index positive: at index 0 with 3 entries, stepping -1 gives
        // (-1 % 3 + 3) % 3 = 2, the last entry.
        this.animationIndex = ((this.animationIndex + direction) % count + count) % count;
    }

    private static boolean isProgressDraft(String s) {
        // Drafts of the form 0 or 1 followed by up to two decimals; the value that is kept still
        // goes through sanitizeProgress.
        return s.isEmpty() || s.matches("[01](\\.\\d{0,2})?");
    }

    private void setFixed(boolean fixed) {
        // The box text is stored under the old flag first; once fixed changes, editingSpeed may
        // flip and the text would be written to the other value.
        storeStepperValue();
        this.fixed = fixed;
        if (this.particlesTickbox != null) {
            this.particlesTickbox.visible = editingSpeed();
        }
        showStepperValue();
    }

    private void showStepperValue() {
        if (editingSpeed()) {
            // The filter is swapped before setValue, because EditBox rejects a new value its
            // filter does not accept; a speed of "2.5" would fail the progress pattern.
            this.progressBox.setFilter(this::isScaleDraft);
        } else {
            this.progressBox.setFilter(PokeStatueConfigScreen::isProgressDraft);
        }
        this.progressBox.setValue(formatProgress(editingSpeed() ? this.speed : this.progress));
    }

    private void storeStepperValue() {
        try {
            // Empty or half-typed text such as "." throws here and leaves the stored value as it
            // was.
            float typed = Float.parseFloat(this.progressBox.getValue().trim());
            if (editingSpeed()) {
                this.speed = CreativeStatueBlockEntity.sanitizeSpeed(typed);
            } else {
                this.progress = AbstractPokeStatueBlockEntity.sanitizeProgress(typed);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Nudges the stored value rather than the box text, then rewrites the box; the responder keeps
     * the two in step after every edit.
     */
    private void nudgeStepper(float delta) {
        if (editingSpeed()) {
            this.speed = CreativeStatueBlockEntity.sanitizeSpeed(this.speed + delta);
        } else {
            this.progress = AbstractPokeStatueBlockEntity.sanitizeProgress(this.progress + delta);
        }
        showStepperValue();
    }

    private static String formatProgress(float value) {
        // Rounds to two decimals, then trims: 0.5 becomes "0.50" and then "0.5", while 1 becomes
        // "1.00", then "1." and then "1".
        return trimTrailingZeros(String.format(Locale.ROOT, "%.2f", value));
    }

    /**
     * Used as the scale filter and also as the stepper filter while it edits speed.
     */
    private boolean isScaleDraft(String s) {
        return s.isEmpty() || s.matches("\\d?(\\.\\d{0,2})?");
    }

    private float parseScale() {
        try {
            // Unparseable scale text saves the initial scale; a parsed value goes through
            // sanitizeScale with the variant's maximum.
            return AbstractPokeStatueBlockEntity.sanitizeScale(
                    Float.parseFloat(this.scaleBox.getValue().trim()), this.variant.getMaxScale());
        } catch (NumberFormatException e) {
            return this.initialScale;
        }
    }

    private static String formatScale(float value) {
        return trimTrailingZeros(String.format(Locale.ROOT, "%.2f", value));
    }

    private static String trimTrailingZeros(String s) {
        // Strips trailing zeros and then a bare trailing dot; an empty result becomes "0".
        String t = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return t.isEmpty() ? "0" : t;
    }

    private static String formatColor(int color) {
        // Negative means no colour and shows as an empty box; otherwise the low 24 bits are shown
        // as upper-case "#RRGGBB".
        return color < 0 ? "" : String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * Returns -1 for blank text or anything other than exactly six hex digits, so an unfinished
     * draft like "#FFF" is saved as no colour; "#00ff80" gives 0x00FF80, which is 65408.
     */
    private static int parseColor(String raw) {
        if (raw == null || raw.isBlank()) {
            return -1;
        }
        String s = raw.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (!s.matches("[0-9a-fA-F]{6}")) {
            return -1;
        }
        return Integer.parseInt(s, 16);
    }

    private void reset() {
        // Setting the species text fires its responder, which rebuilds the animation list; the
        // final refreshAnimations(true) then selects the initial animation again.
        this.speciesBox.setValue(this.initialSpecies);
        this.mode = this.initialMode;
        this.scaleBox.setValue(formatScale(this.initialScale));
        this.colorBox.setValue(formatColor(this.initialColor));
        this.progress = this.initialProgress;
        this.speed = this.initialSpeed;
        this.fixed = this.initialFixed;
        this.showDummy = this.initialShowDummy;
        this.particles = this.initialParticles;
        if (this.fixedTickbox != null) {
            this.fixedTickbox.setTicked(this.fixed);
        }
        if (this.particlesTickbox != null) {
            this.particlesTickbox.setTicked(this.particles);
            this.particlesTickbox.visible = editingSpeed();
        }
        if (this.dummyTickbox != null) {
            this.dummyTickbox.setTicked(this.showDummy);
        }
        // Runs after fixed is restored, so the stepper's filter and text match the restored flag.
        showStepperValue();
        refreshAnimations(true);
    }

    private void confirm() {
        // Variants without playback options always save as fixed, with the dummy shown and no particles.
        Services.PLATFORM.sendPayloadToServer(new SavePokeStatueConfigPayload(
                this.pos,
                this.variant.getId(),
                this.speciesBox.getValue().trim(),
                this.mode,
                parseScale(),
                parseColor(this.colorBox.getValue()),
                currentAnimation(),
                this.progress,
                !hasPlaybackOptions() || this.fixed,
                this.speed,
                !hasPlaybackOptions() || this.showDummy,
                hasPlaybackOptions() && this.particles));
        // The save payload is sent before the screen closes.
        onClose();
    }

    @Override
    protected EditBox[] editBoxes() {
        // All four boxes are created in init, so none of these entries is null once init has run.
        return new EditBox[]{this.speciesBox, this.scaleBox, this.colorBox, this.progressBox};
    }

    @Override
    protected void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        drawFieldLabel(g, this.speciesBox, "gui.cobblesafari.pokestatue.species");
        drawFieldLabel(g, this.scaleBox, "gui.cobblesafari.pokestatue.scale");
        drawFieldLabel(g, this.colorBox, "gui.cobblesafari.pokestatue.color");
        // The stepper label follows the same editingSpeed test as its value, so the label always
        // names what the box holds.
        drawFieldLabel(g, this.progressBox, editingSpeed()
                ? "gui.cobblesafari.pokestatue.speed" : "gui.cobblesafari.pokestatue.progress");

        int left = panelLeft();
        drawSelector(g, left, this.modeRowY, this.variant.modeLabelKey(),
                Component.translatable(this.variant.modeValueKey(this.mode)));
        String animation = currentAnimation();
        drawSelector(g, left, this.animationRowY, "gui.cobblesafari.pokestatue.animation",
                animation.isEmpty()
                        ? Component.translatable("gui.cobblesafari.pokestatue.animation.default")
                        : Component.literal(animation));
    }

    /**
     * The label sits 4 pixels above the row in grey; the value is centred at left + 154 and, with
     * a 9-pixel line, drawn 5 pixels below the row top ((20 - 9) / 2).
     */
    private void drawSelector(GuiGraphics g, int left, int rowY, String labelKey, Component value) {
        g.drawString(this.font, Component.translatable(labelKey),
                left, rowY - 4 - this.font.lineHeight, 0xA0A0A0, false);
        g.drawCenteredString(this.font, value,
                left + 154, rowY + (20 - this.font.lineHeight) / 2, 0xFFFFFF);
    }
}
