#version 150

// The quad is already in clip space; the fragment shader gets its point on the screen.
in vec3 Position;

out vec2 ndc;

void main() {
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    ndc = Position.xy;
}
