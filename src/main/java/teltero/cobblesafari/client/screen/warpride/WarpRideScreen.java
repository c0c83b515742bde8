/*
 * Owns one ride session on the client: a state object that payloads fill, plus the camera, HUD,
 * exit prompt, background, rider effects and recon trail that read it. Each frame, render()
 * measures the time since the last frame and advances the state and effects by it. It then draws
 * the scene in window pixels and in 3D, and the HUD layers on the scaled canvas. Keys go first to
 * the exit prompt, then to the tutorial, then to steering. Steering changes the state locally and
 * sends the input, and server events then confirm or amend it. The session ends in removed(),
 * which tells the server unless the ride has already reported its end.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * The Warp Ride: the tutorial (when the server asks for it), then the ride drawn on a 1920×1080 canvas:
 * the space backdrop and stars, then in 3D (through the intro's camera, then the ride's) the drifting
 * rocks, the rider and its recon trail, then the HUD over them. The movement keys steer (left and right
 * move one lane, forward jumps to the opposite lane or into a hovering portal); the steering shows at
 * once and the server's state corrects it. Escape twice leaves the ride.
 */
public class WarpRideScreen extends Screen {

    /** Model px per block in the corridor, the scale the recon trail's emitters are laid out in. */
    private static final float RIDER_PX_PER_BLOCK = 128.0F;

    /**
     * Payloads fill this through the client handlers, and every component below reads it each
     * frame.
     */
    private final WarpRideClientState state = new WarpRideClientState();
    private final WarpRideCamera camera = new WarpRideCamera();
    private final WarpRideHud hud = new WarpRideHud();
    private final WarpRideExitPrompt exitPrompt = new WarpRideExitPrompt();
    private final WarpRideBackground background = new WarpRideBackground();
    private final WarpRideRiderEffects riderEffects = new WarpRideRiderEffects();
    private final WarpRideReconTrail reconTrail = new WarpRideReconTrail();
    /** The player as drawn riding; made once the screen is shown in a world. */
    private WarpRideRiderProxy rider;
    private final WarpRideTutorial tutorial;
    /** Set once the ride is over, so closing the screen then tells the server nothing. */
    private boolean ended;
    /** The side of the last lane change (-1 left, 1 right), which a jump turns the ring towards. */
    private int lastSide = 1;
    /**
     * Time of the previous frame; it stays 0 until the first render, which therefore advances by
     * zero.
     */
    private long lastFrameNanos;

    public WarpRideScreen(WarpRidePayloads.OpenPayload payload) {
        super(Component.translatable("gui.cobblesafari.warpride.title"));
        // The state is filled before the background reads it.
        state.applyOpen(payload);
        background.init(state);
        // Without the tutorial, the ready goes out from here.
        tutorial = new WarpRideTutorial(payload.showTutorial(), this::sendReady);
    }

    public WarpRideClientState state() {
        return state;
    }

    @Override
    protected void init() {
        WarpRideCloudTextures.ensure();
        // init() runs again on each resize, so the rider proxy is made only once, and only when a
        // level and a player exist; until then no rider is drawn.
        if (rider == null && minecraft.level != null && minecraft.player != null) {
            rider = new WarpRideRiderProxy(minecraft.level, minecraft.player);
        }
    }

    private void sendReady() {
        Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.ReadyPayload(state.sessionId));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape is always consumed, and the screen closes only when onEscape returns true.
            if (exitPrompt.onEscape(System.nanoTime())) {
                onClose();
            }
            return true;
        }
        // The tutorial sees keys before steering, so any key it consumes does not steer.
        if (tutorial.onKeyPressed(keyCode)) {
            return true;
        }
        Options options = minecraft.options;
        if (options.keyLeft.matches(keyCode, scanCode)) {
            steer(WarpRidePayloads.INPUT_LEFT);
            return true;
        }
        if (options.keyRight.matches(keyCode, scanCode)) {
            steer(WarpRidePayloads.INPUT_RIGHT);
            return true;
        }
        if (options.keyUp.matches(keyCode, scanCode)) {
            steer(WarpRidePayloads.INPUT_JUMP);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return tutorial.onMouseClicked(button) || super.mouseClicked(mouseX, mouseY, button);
    }

    /** Shows the input at once and sends it, stamped with the server tick the client reckons it is. */
    private void steer(int input) {
        // Inputs outside the riding phase, while frozen or during a cooldown are dropped: they are
        // neither shown nor sent.
        if (state.phase != WarpRideClientState.PHASE_RIDING || state.frozen || state.isOnCooldown()) {
            return;
        }
        if (input == WarpRidePayloads.INPUT_JUMP) {
            // Into a hovering portal the ship does not change lane: the server starts the drift.
            if (!state.hasHoveringPortal()) {
                // A jump moves four of the eight lanes, to the opposite side: lane 1 becomes 5,
                // and lane 6 becomes 2.
                state.lane = Math.floorMod(state.lane + 4, 8);
                // lastSide picks the direction the ring turns, so a jump after a left move turns
                // left.
                state.aimAtJump(lastSide > 0, state.jumpTransitMs());
                state.startLocalJump();
            }
            // The cooldown starts even when a portal is hovering and the lane stays the same.
            state.startLocalCooldown(state.jumpCooldownGateMs());
        } else {
            lastSide = input == WarpRidePayloads.INPUT_LEFT ? -1 : 1;
            // floorMod wraps the eight lanes: left from lane 0 gives 7, and right from lane 7
            // gives 0.
            state.lane = Math.floorMod(state.lane + lastSide, 8);
            state.aimAtLane(state.lane, state.laneRotationMs());
            state.startBank(lastSide);
            state.startLocalCooldown(state.inputCooldownGateMs());
        }
        // The input is sent whatever changed locally; the server's later state settles the real
        // outcome.
        Services.PLATFORM.sendPayloadToServer(
                new WarpRidePayloads.InputPayload(state.sessionId, input, state.estimatedServerTick()));
    }

    /** What the server says happened on the ride. */
    void onEvent(WarpRidePayloads.EventPayload event) {
        // Events for any other session id are ignored.
        if (!event.sessionId().equals(state.sessionId)) {
            return;
        }
        switch (event.event()) {
            case WarpRidePayloads.EVENT_POSITIVE -> {
                state.markPositiveConsumed(event.waveIndex(), event.a());
                hud.onPositive();
                camera.onPositive();
                // b is 1 when the pickup raised the energy ceiling.
                riderEffects.onPositive(event.b() == 1);
            }
            case WarpRidePayloads.EVENT_NEGATIVE -> {
                state.consumeObject(event.waveIndex(), event.a());
                hud.onNegative();
                camera.onNegative();
                riderEffects.onNegative();
            }
            case WarpRidePayloads.EVENT_LAUNCH -> {
                state.onLaunch();
                riderEffects.onLaunch();
            }
            case WarpRidePayloads.EVENT_PORTAL_TAKEN -> state.onPortalTaken(event.a(), event.b(), (int) event.value());
            case WarpRidePayloads.EVENT_RIDE_ENDED -> {
                // ended is set first, so removed() sends no close payload for a ride the server
                // has already ended.
                ended = true;
                // Closes only while this screen is current.
                if (minecraft.screen == this) {
                    onClose();
                }
            }
            default -> {
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        // E.g. frames 16,666,667 ns apart advance everything by about 0.0167 s.
        double deltaSeconds = lastFrameNanos == 0L ? 0.0 : (now - lastFrameNanos) / 1_000_000_000.0;
        lastFrameNanos = now;
        state.advance(deltaSeconds);
        camera.advance(deltaSeconds);
        background.advance(state, deltaSeconds);
        riderEffects.update(now, state);
        reconTrail.advance(state, rider, deltaSeconds);
        renderScene(graphics, partialTick, now);
        graphics.pose().pushPose();
        // Everything is laid out on the ride's canvas, scaled to the window.
        graphics.pose().scale(width / (float) state.canvasWidth, height / (float) state.canvasHeight, 1.0F);
        hud.render(graphics, state, camera, now);
        exitPrompt.render(graphics, font, state.canvasWidth, now);
        tutorial.render(graphics, font, now);
        graphics.pose().popPose();
    }

    /** The backdrop and stars in the window's pixels, then the 3D corridor: rocks, rider and trail. */
    private void renderScene(GuiGraphics graphics, float partialTick, long now) {
        Window window = minecraft.getWindow();
        int pw = window.getWidth();
        int ph = window.getHeight();
        graphics.pose().pushPose();
        // The backdrop is drawn in window pixels, which this pose maps back to GUI units: a
        // 1920-px window at GUI width 960 scales by 0.5.
        graphics.pose().scale(width / (float) pw, height / (float) ph, 1.0F);
        background.renderBackdrop(graphics, pw, ph, state);
        background.renderStars(graphics, state, pw, ph, state.worldAlpha(now));
        graphics.pose().popPose();

        // The rider sits at the bottom of the reference ring, on the plane drawn at scale 1.
        Vector3f riderCenter = new Vector3f(0.0F, (float) -WarpRideRenderer.riderRadius(state), WarpRideScene3D.zFor(1.0));
        // While the intro yields a view its camera is used; once introView returns null, the ride
        // camera takes over.
        Matrix4f introView = WarpRideCamera.introView(state.introFrame(now), riderCenter);
        WarpRideScene3D.setView(introView != null ? introView : camera.rideView(now));
        background.renderRocks(graphics, state, state.fifthPlaneDepth);

        MultiBufferSource.BufferSource buffers = WarpRideRenderer.beginScene(graphics);
        PoseStack pose = new PoseStack();
        if (rider != null && minecraft.player != null) {
            rider.syncFrom(minecraft.player, minecraft.gameRenderer.getMainCamera().getPosition());
            pose.pushPose();
            pose.translate(riderCenter.x, riderCenter.y, riderCenter.z);
            // The rider is placed at the ring's bottom, rolled by the bank angle about the z axis,
            // then scaled from blocks to model px.
            pose.mulPose(Axis.ZP.rotationDegrees((float) state.bankDegrees()));
            pose.scale(RIDER_PX_PER_BLOCK, RIDER_PX_PER_BLOCK, RIDER_PX_PER_BLOCK);
            minecraft.getEntityRenderDispatcher().render(rider, 0.0, 0.0, 0.0, 0.0F, partialTick, pose,
                    riderEffects.buffers(), LightTexture.FULL_BRIGHT);
            // The effects' buffers are flushed right after the rider, before the trail is drawn
            // into the scene's buffers.
            riderEffects.flush();
            pose.popPose();
        }
        reconTrail.render(pose, buffers, state);
        WarpRideRenderer.endScene(buffers);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is handled in keyPressed, so the default close on Escape is turned off.
        return false;
    }

    /** A ride left before its end (escape twice, or another screen) is aborted on the server. */
    @Override
    public void removed() {
        // Trail and effects are cleared first; the close payload goes out at most once, guarded by
        // ended.
        reconTrail.clear();
        riderEffects.close();
        if (!ended) {
            ended = true;
            Services.PLATFORM.sendPayloadToServer(new WarpRidePayloads.ClosePayload(state.sessionId));
        }
    }
}
