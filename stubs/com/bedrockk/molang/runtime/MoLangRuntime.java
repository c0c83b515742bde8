// Stand-in for Molang's MoLangRuntime: the scripting runtime an animation's expressions run in.
package com.bedrockk.molang.runtime;

public class MoLangRuntime {
}
