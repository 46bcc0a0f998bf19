/*
 * Declares an empty marker type with no members to implement.
 */
package gl.preview

interface FrameSource
