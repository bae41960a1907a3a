/*
 * Base for game scenes that passes true to Iscene.
 */
package jp.brironor.scene;

import lib.system.view.Iscene;

/**
 * ゲーム画面の基底（テクスチャ準備完了まで更新しない）
 */
public abstract class _BaseScene extends Iscene {
	public _BaseScene() {
		super(true);
	}
}
