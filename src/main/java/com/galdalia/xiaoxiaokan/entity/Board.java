/*
 * Builds the static playfield picture: a background, one tile for each non-zero cell of boardData,
 * and border pieces (corner arcs and straight strips) tracing the outline of the filled region.
 * The constructor walks every cell column by column, from the bottom row upward. It calls fillEdge
 * for each empty cell, and for filled cells only when screen.isExsitIron is set. fillEdge compares
 * the cell with its left, lower and lower-left neighbours to choose pieces for the cell's
 * lower-left corner. addImg turns each Drectiton into a textured, rotated and positioned Image.
 * Cell (i,j) has its lower-left corner at x = i*GRID_WIDTH, y = 168 + j*GRID_HEIGHT, so j grows
 * upward.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdalia.xiaoxiaokan.data.Data;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class Board extends Group {
	private GameScreen screen;

	public Board(GameScreen screen, int[][] boardData) {
		this.screen = screen;
		// Added first so that every tile and border piece added later is drawn over it, because
		// scene2d draws children in insertion order.
		Image gameBg = new Image(screen.main.getManager().get("gameRes/gameBg.bin", TextureEx.class));
		addActor(gameBg);
		// boardData must be at least Data.col by Data.row, since every cell in that range is read.
		for (int i = 0; i < Data.col; i++) {
			for (int j = 0; j < Data.row; j++) {
				if (boardData[i][j] != 0) {
					Image img = new Image(screen.main.getManager().get("gameRes/boardBg.bin", TextureEx.class));
					// Row 0 sits at y=168, and each row above adds GRID_HEIGHT; for example, j=2
					// gives y = 168 + 2*GRID_HEIGHT.
					img.setBounds(i * screen.GRID_WIDTH, 168f + j * screen.GRID_HEIGHT,
							screen.GRID_WIDTH, screen.GRID_HEIGHT);
					addActor(img);
					// Empty cells below always get edge pieces, but filled cells get them only
					// when this flag is set.
					if (screen.isExsitIron) {
						fillEdge(false, i, j, boardData);
					}
				} else {
					fillEdge(true, i, j, boardData);
				}
			}
		}
	}

	/**
	 * Decides the pieces at cell (i,j)'s lower-left corner, where the cells (i-1,j-1), (i,j-1),
	 * (i-1,j) and (i,j) meet. (i,j) is the last of those four in loop order, so all four states
	 * are known here. Cells in the top row (j == row-1) and the right column (i == col-1) also
	 * place pieces one step outside, at j+1 or i+1, because no later cell exists to draw them.
	 * Indices i-1 and j-1 are read only when i or j is above 0.
	 */
	private void fillEdge(boolean isEmpty, int i, int j, int[][] data) {
		// Left column: there is no left neighbour, so only the cell below is compared.
		if (i == 0) {
			// Bottom-left cell: a filled cell gets an outer corner at its origin, and an empty one
			// gets nothing.
			if (j == 0) {
				if (!isEmpty) {
					addImg(Drectiton.leftDownOut, i, j);
				}
			} else {
				if (!isEmpty) {
					// Top row: also closes the upper-left corner one row above.
					if (j == Data.row - 1) {
						addImg(Drectiton.leftUpOut, i, j + 1);
					}
					// j - 1 的状态决定j的状态
					if (data[i][j - 1] != 0) {
						// The outline runs straight through this corner, so one vertical strip
						// goes above the corner point and one below it.
						addImg(Drectiton.leftUp, i, j);
						addImg(Drectiton.leftDown, i, j);
					} else {
						addImg(Drectiton.leftDownOut, i, j);
					}
				} else {
					// j - 1 的状态决定j的状态
					if (data[i][j - 1] != 0) {
						addImg(Drectiton.leftUpOut, i, j);
					}
				}
			}
		} else if (i == Data.col - 1) {
			if (j == 0) {
				// An empty corner cell gets an outer corner only when the cell to its left is
				// filled.
				if (isEmpty) {
					// i-1 的状态决定i的状态
					if (data[i - 1][j] != 0) {
						addImg(Drectiton.rightDownOut, i, j);
					}
				} else {
					addImg(Drectiton.rightDownOut, i + 1, j);
					if (data[i - 1][j] != 0) {
						addImg(Drectiton.downRight, i, j);
						addImg(Drectiton.downLeft, i, j);
					}else {
						addImg(Drectiton.leftDownOut, i, j);
					}
				}
			} else {
				if (isEmpty) {
					// i-1 的状态决定i的状态
					if (data[i - 1][j] != 0) {
						// j-1和j的状态决定下方的状态
						if (j == Data.row - 1) {
							addImg(Drectiton.rightUpOut, i, j + 1);
						}
						// Example: the left cell is filled, the lower-left cell is empty and the
						// lower cell is filled. Two filled cells touch only diagonally here, so
						// two inner corners are placed, and rightUpOut at i+1 closes the top-right
						// of the filled cell below.
						if (data[i - 1][j - 1] == 0) {
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.rightDownOut, i, j);
							} else {
								addImg(Drectiton.rightUpIn, i, j);
								addImg(Drectiton.leftDownIn, i, j);
								addImg(Drectiton.rightUpOut, i + 1, j);
							}
						} else if (data[i][j - 1] == 0) {
							addImg(Drectiton.rightUp, i, j);
							addImg(Drectiton.rightDown, i, j);
						} else {
							addImg(Drectiton.rightUpIn, i, j);
							addImg(Drectiton.rightUpOut, i + 1, j);
						}
					}
					// i-1 的状态决定i的状态
					else {
						// j-1的状态决定下面的状态
						if (data[i - 1][j - 1] != 0) {
							// j-1和j的状态决定下方的状态
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.rightUpOut, i, j);
							} else {
								addImg(Drectiton.upLeft, i, j);
								addImg(Drectiton.upRight, i, j);
								addImg(Drectiton.rightUpOut, i + 1, j);
							}
						}
						// j-1 的状态决定j的状态
						else {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.leftUpOut, i, j);
								addImg(Drectiton.rightUpOut, i + 1, j);
							}
						}
					}
				} else {
					// A filled top-right cell also closes its own top-right corner, one column and
					// one row outside the grid.
					if (j == Data.row - 1) {
						addImg(Drectiton.rightUpOut, i + 1, j + 1);
					}
					// i-1 的状态决定i的状态
					if (data[i - 1][j] != 0) {
						// j-1和j的状态决定上方的状态
						if (j == Data.row - 1) {
							addImg(Drectiton.upRight, i, j + 1);
							addImg(Drectiton.upLeft, i, j + 1);
						}
						// j-1和j的状态决定下方的状态
						if (data[i - 1][j - 1] == 0) {
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.downLeft, i, j);
								addImg(Drectiton.downRight, i, j);
								addImg(Drectiton.rightDownOut, i + 1, j);
							} else {
								addImg(Drectiton.leftDownIn, i, j);
								addImg(Drectiton.rightUp, i + 1, j);
								addImg(Drectiton.rightDown, i + 1, j);
							}
						} else if (data[i][j - 1] == 0) {
							// Lower-left is filled and lower is empty, so an inner corner bends
							// around the empty cell below.
							addImg(Drectiton.rightDownIn, i, j);
							addImg(Drectiton.rightDownOut, i + 1, j);
						} else {
							addImg(Drectiton.rightUp, i + 1, j);
							addImg(Drectiton.rightDown, i + 1, j);
						}

					}
					// i-1 的状态决定i的状态
					else {
						// j-1和j的状态决定上方的状态
						if (j == Data.row - 1) {
							addImg(Drectiton.leftUpOut, i, j + 1);
						}
						// j-1的状态决定下面的状态
						if (data[i - 1][j - 1] != 0) {
							addImg(Drectiton.leftUpIn, i, j);
							// j-1和j的状态决定下方的状态
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.rightDownIn, i, j);
								addImg(Drectiton.rightDownOut, i + 1, j);
							} else {
								addImg(Drectiton.rightUp, i + 1, j);
								addImg(Drectiton.rightDown, i + 1, j);
							}
						}
						// j-1 的状态决定j的状态
						else {
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.leftDownOut, i, j);
								addImg(Drectiton.rightDownOut, i + 1, j);
							} else {
								addImg(Drectiton.rightUp, i + 1, j);
								addImg(Drectiton.rightDown, i + 1, j);

								addImg(Drectiton.leftUp, i, j);
								addImg(Drectiton.leftDown, i, j);
							}
						}
					}
				}
			}
		} else {
			// Interior columns use the same neighbour tests as the right column but place nothing
			// at i+1, because column i+1 handles that corner itself.
			if (j == 0) {
				if (isEmpty) {
					if (data[i - 1][j] != 0) {
						addImg(Drectiton.rightDownOut, i, j);
					}
				} else {
					// i - 1 的状态决定 i 的状态
					if (data[i - 1][j] != 0) {
						addImg(Drectiton.downLeft, i, j);
						addImg(Drectiton.downRight, i, j);
					} else {
						addImg(Drectiton.leftDownOut, i, j);
					}
				}
			} else {
				if (isEmpty) {
					// j - 1  j 的状态决定上方的状态
					if (data[i - 1][j] != 0) {
						// An empty top-row cell whose left neighbour is filled closes that
						// neighbour's top-right corner one row up.
						if (j == Data.row - 1) {
							addImg(Drectiton.rightUpOut, i, j + 1);
						}
						if (data[i - 1][j - 1] != 0) {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.rightUpIn, i, j);
							} else {
								addImg(Drectiton.rightUp, i, j);
								addImg(Drectiton.rightDown, i, j);
							}
						} else {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.rightUpIn, i, j);
								addImg(Drectiton.leftDownIn, i, j);
							} else {
								addImg(Drectiton.rightDownOut, i, j);
							}
						}
					} else {
						if (data[i - 1][j - 1] != 0) {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.upLeft, i, j);
								addImg(Drectiton.upRight, i, j);
							} else {
								addImg(Drectiton.rightUpOut, i, j);
							}
						} else {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.leftUpOut, i, j);
							}
						}
					}
				} else {
					// j - 1  j 的状态决定上方的状态
					if (data[i - 1][j] != 0) {
						if (j == Data.row - 1) {
							addImg(Drectiton.upLeft, i, j + 1);
							addImg(Drectiton.upRight, i, j + 1);
						}
						if (data[i - 1][j - 1] != 0) {
							// When the left, lower-left and cell itself are filled, only an empty
							// lower cell leaves a border: an inner corner. If all four cells are
							// filled, nothing is added.
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.rightDownIn, i, j);
							}
						} else {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.leftDownIn, i, j);
							} else {
								addImg(Drectiton.downLeft, i, j);
								addImg(Drectiton.downRight, i, j);
							}
						}
					} else {
						if (j == Data.row - 1) {
							addImg(Drectiton.leftUpOut, i, j + 1);
						}
						if (data[i - 1][j - 1] != 0) {
							// The lower-left cell is filled but the left cell is not, so the
							// corner bends inward on that side.
							addImg(Drectiton.leftUpIn, i, j);
							if (data[i][j - 1] == 0) {
								addImg(Drectiton.rightDownIn, i, j);
							}
						} else {
							if (data[i][j - 1] != 0) {
								addImg(Drectiton.leftUp, i, j);
								addImg(Drectiton.leftDown, i, j);
							} else {
								// Only this cell is filled among the four, so its lower-left is an
								// outer corner.
								addImg(Drectiton.leftDownOut, i, j);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Border piece kinds, each placed relative to the corner point of a cell. The In kinds use the
	 * 27x27 boardinside texture, the Out kinds use the 31x31 boardoutside texture, and the rest
	 * are 4x27 boardedge strips.
	 */
	public enum Drectiton {
		leftUpIn, leftUpOut,
		leftDownIn, leftDownOut, 
		rightUpIn, rightUpOut, 
		rightDownIn, rightDownOut,
		leftUp, // 左上 Vertical
		downRight, // 右下 horizontal
		upRight, // 右上 horizontal
		rightUp, // 上右 Vertical
		leftDown, // 左下 Vertical
		rightDown, // 下右 Vertical
		upLeft, // 上左 horizontal
		downLeft; // 下左 horizontal
	};

	/**
	 * Creates one piece for the corner point (i*GRID_WIDTH, 168 + j*GRID_HEIGHT). The switch picks
	 * texture, size and rotation, and offsets the bounds into the right quadrant around that
	 * point. Example: leftDownOut at i=1, j=0 starts at x = GRID_WIDTH-4, y = 164 and is 31 by 31,
	 * so it overlaps the corner by 4 units on each axis.
	 */
	private void addImg(Drectiton drection, int i, int j) {
		Image img = null;
		switch (drection) {
		case leftUpIn:
			img = new Image(screen.main.getManager().get("gameRes/boardinside.bin", TextureEx.class));
			// Rotation turns about the square's centre (13.5 = 27/2), so the piece changes
			// orientation without leaving its bounds.
			img.setOrigin(13.5f, 13.5f);
			img.setRotation(180);
			img.setBounds(i * screen.GRID_WIDTH - 27, j * screen.GRID_HEIGHT + 168f,
					27, 27);
			break;
		case leftUpOut:
			img = new Image(screen.main.getManager().get("gameRes/boardoutside.bin", TextureEx.class));
			img.setOrigin(15.5f, 15.5f);
			img.setRotation(-180);
			img.setBounds(i * screen.GRID_WIDTH - 4, j * screen.GRID_HEIGHT + 168f - 31 + 4,
					31, 31);
			break;
		case leftDownIn:
			img = new Image(screen.main.getManager().get("gameRes/boardinside.bin", TextureEx.class));
			img.setOrigin(13.5f, 13.5f);
			img.setRotation(-90);
			img.setBounds(i * screen.GRID_WIDTH - 27, j * screen.GRID_HEIGHT + 168f - 27,
					27, 27);
			break;
		case leftDownOut:
			img = new Image(screen.main.getManager().get("gameRes/boardoutside.bin", TextureEx.class));
			img.setOrigin(15.5f, 15.5f);
			img.setRotation(-90);
			img.setBounds(i * screen.GRID_WIDTH - 4, j * screen.GRID_HEIGHT + 168f - 4,
					31, 31);
			break;
		case rightUpIn:
			img = new Image(screen.main.getManager().get("gameRes/boardinside.bin", TextureEx.class));
			img.setOrigin(13.5f, 13.5f);
			img.setRotation(90);
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f,
					27, 27);
			break;
		case rightUpOut:
			img = new Image(screen.main.getManager().get("gameRes/boardoutside.bin", TextureEx.class));
			img.setOrigin(15.5f, 15.5f);
			img.setRotation(90);
			// With rotation about the centre, these offsets put the 31-unit square down-left of
			// the corner point, overlapping it by 4 units.
			img.setBounds(i * screen.GRID_WIDTH - 31 + 4, j * screen.GRID_HEIGHT + 168f - 31 + 4,
					31, 31);
			break;
		case rightDownIn:
			img = new Image(screen.main.getManager().get("gameRes/boardinside.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f - 27,
					27, 27);
			break;
		case rightDownOut:
			img = new Image(screen.main.getManager().get("gameRes/boardoutside.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH + 4 - 31, j * screen.GRID_HEIGHT + 168f - 4,
					31, 31);
			break;

		case leftUp:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH - 4, j * screen.GRID_HEIGHT + 168f,
					4, 27);
			break;
		case downRight:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			// No origin is set, so the 4x27 strip turns 90 degrees about its own bottom-left
			// corner and then extends leftward from x. Starting at i*GRID_WIDTH+27, it covers the
			// 27 units right of the corner point, just below it.
			img.setRotation(90);
			img.setBounds(i * screen.GRID_WIDTH + 27, j * screen.GRID_HEIGHT + 168f - 4,
					4, 27);
			break;
		case upRight:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			// Rotating -90 about the bottom-left makes the strip extend rightward and downward
			// from (x, y). Starting 4 units above the corner, it lies just above the corner point
			// and spans 27 units to the right.
			img.setRotation(-90);
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f + 4,
					4, 27);
			break;
		case rightUp:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f,
					4, 27);
			break;
		case leftDown:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH - 4, j * screen.GRID_HEIGHT + 168f - 27,
					4, 27);
			break;
		case rightDown:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f - 27,
					4, 27);
			break;
		case upLeft:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setRotation(-90);
			img.setBounds(i * screen.GRID_WIDTH - 27, j * screen.GRID_HEIGHT + 168f + 4,
					4, 27);
			break;
		case downLeft:
			img = new Image(screen.main.getManager().get("gameRes/boardedge.bin", TextureEx.class));
			img.setRotation(90);
			img.setBounds(i * screen.GRID_WIDTH, j * screen.GRID_HEIGHT + 168f - 4,
					4, 27);
			break;
		}
		// Every enum constant has a case above, so img is set before it is added.
		addActor(img);
	}
}
