#version 150

// Sampler0: the sky map (MapMode 1). Sampler1 and Sampler2: the scene's depth before and after the translucent pass
// (OverlayMode 1).
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

uniform mat4 InvViewProj;
uniform float CsTime;
uniform int MapMode;
uniform int OverlayMode;

in vec2 ndc;

out vec4 fragColor;

void main() {
    // The direction seen through this pixel, from the near plane to the far one.
    vec4 near = InvViewProj * vec4(ndc, -1.0, 1.0);
    vec4 far = InvViewProj * vec4(ndc, 1.0, 1.0);
    vec3 dir = normalize(far.xyz / far.w - near.xyz / near.w);

    // Violet, brightest at the horizon, with slow drifting bands.
    vec3 color = mix(vec3(0.55, 0.25, 0.75), vec3(0.08, 0.02, 0.18), abs(dir.y));
    color += 0.05 * sin(CsTime * 0.5 + (dir.x + dir.z) * 6.0);

    // The map hangs overhead, the land around the portal seen from below, fading toward the horizon.
    if (MapMode == 1 && dir.y > 0.05) {
        vec2 uv = 0.5 + dir.xz / dir.y * 0.25;
        if (uv == clamp(uv, 0.0, 1.0)) {
            vec4 map = texture(Sampler0, uv);
            color = mix(color, map.rgb, map.a * smoothstep(0.05, 0.3, dir.y));
        }
    }

    float alpha = 1.0;
    if (OverlayMode == 1) {
        // Over a finished frame: only where the sky showed before the translucent pass, half seen through what it drew.
        vec2 screen = ndc * 0.5 + 0.5;
        float before = texture(Sampler1, screen).r;
        float after = texture(Sampler2, screen).r;
        alpha = before < 1.0 ? 0.0 : (after < 1.0 ? 0.5 : 1.0);
    }
    fragColor = vec4(color, alpha);
}
