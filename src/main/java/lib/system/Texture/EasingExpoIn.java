/*
 * Ease-in curve: get(0) is 0, get(1) is 1, get(0.5) is 1/32.
 */
package lib.system.Texture;

/**
 * 指数関数の加速(ease-in)。
 */
public class EasingExpoIn
{
	public float get(float t)
	{
		return t <= 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
