package com.selbedor.naming;

import javax.naming.Context;

/**
 * A naming context that can be browsed: its bindings are contexts or leaf entries.
 */
public interface DirectoryContext extends Context
{
}
