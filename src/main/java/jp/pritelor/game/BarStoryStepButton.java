/*
 * Placeholder whose constructor and destroy both do nothing.
 */
package jp.pritelor.game;

import lib.system.Texture.RenderHelper;

/**
 * ストーリー開始ボタン（ストーリーは無いので何も出さない）
 */
public class BarStoryStepButton {
	public BarStoryStepButton(RenderHelper screen) {
	}

	public void destroy() {
	}
}
