/*
 * Stand-in, written for this project from its callers: the original helper of the GUI designer
 * is served by no package registry. Tab and Shift+Tab go through the given components in the
 * order of the array, passing over those that cannot take the focus at that moment.
 */
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.LayoutFocusTraversalPolicy;

public class FocusTraversalOnArray extends LayoutFocusTraversalPolicy {
	private static final long serialVersionUID = 1L;
	private final List<Component> order;

	public FocusTraversalOnArray(Component[] components) {
		order = Arrays.asList(components);
	}

	// Walks the array from start in steps of step (1 or -1), wrapping around, to the first
	// component that accepts the focus.
	private Component walk(int start, int step) {
		int size = order.size();
		for (int i = 0; i < size; i++) {
			Component c = order.get(Math.floorMod(start + i * step, size));
			if (accept(c)) {
				return c;
			}
		}
		return null;
	}

	@Override
	public Component getComponentAfter(Container root, Component current) {
		return walk(order.indexOf(current) + 1, 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component current) {
		int index = order.indexOf(current);
		return walk(index < 0 ? order.size() - 1 : index - 1, -1);
	}

	@Override
	public Component getFirstComponent(Container root) {
		return walk(0, 1);
	}

	@Override
	public Component getLastComponent(Container root) {
		return walk(order.size() - 1, -1);
	}

	@Override
	public Component getDefaultComponent(Container root) {
		return getFirstComponent(root);
	}
}
