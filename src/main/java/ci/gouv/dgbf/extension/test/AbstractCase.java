/*
 * Base type for a serializable test case whose single abstract method, test(), runs the case.
 */
package ci.gouv.dgbf.extension.test;

import java.io.Serializable;

public abstract class AbstractCase implements Serializable {

	abstract public void test();

}
