// Stand-in for Molang's MoLangRuntime: the scripting runtime an animation's expressions run in; its environment holds
// the query object scripts read. Running scripts evaluates nothing here.
package com.bedrockk.molang.runtime;

import java.util.List;

import com.bedrockk.molang.Expression;

public class MoLangRuntime {
    private final MoLangEnvironment environment = new MoLangEnvironment();

    public MoLangEnvironment getEnvironment() { return environment; }

    public Object execute(List<Expression> expressions) { return null; }
}
