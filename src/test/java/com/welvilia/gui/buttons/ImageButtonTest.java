/*
 * Checks that an ImageButton whose image file is not found keeps the width and height set on it.
 */
package com.welvilia.gui.buttons;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageButtonTest {

	@Test
	public void buttonWithoutItsImageTakesTheSizeItIsGiven() {
		ImageButton button = new ImageButton("btnMissing", "btnMissing.png");
		button.setSize(20, 24);
		assertEquals(20, button.getWidth());
		assertEquals(24, button.getHeight());
	}
}
