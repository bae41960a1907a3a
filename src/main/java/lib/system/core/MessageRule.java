/*
 * Holds the wrap length in chars, the line-spacing factor and the horizontal scale that
 * MessagePacket reads.
 */
package lib.system.core;

/**
 * 改行規則(1行の文字数、0なら折り返さない)と行間・文字幅の倍率。
 */
public class MessageRule
{
	int _chars;
	float _line;
	float _width;

	public MessageRule(int chars, float line, float width)
	{
		_chars = chars;
		_line = line;
		_width = width;
	}
}
