/*
 * Checks the graph view, its exports, the spring layout and mouse selection on a chain of four
 * nodes built through the static fields of Node and Link. chain clears Node's list and adds four
 * nodes. Each node gets one of two renderers, chosen by its own check on the sysObjectID set from
 * IDS. chain then joins the nodes in a line and builds a GraphModel for the given area, and view
 * wraps that model in a 400 by 300 GraphView. chain writes static state, so every test calls it
 * first.
 */
package com.ixrolio.fswitch.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrolio.fswitch.lib.graph.GraphNodeIf;
import com.ixrolio.fswitch.lib.graph.GraphSelectionListenerIf;
import com.ixrolio.fswitch.lib.graph.GraphView;
import com.ixrolio.fswitch.lib.graph.Spring;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * The map as TopologyManager draws it: the graph view of the model with the node
 * renderers, its exports, the spring layout and selection by mouse.
 */
public class MapViewTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These give each of the four nodes its sysObjectID suffix, in chain order.
     */
    static final String[] IDS = { "2272.30", "45.3.35.1", "45.3.46.1", "45.3.40.1" };

    /** the chain of four switches, renderers set as TopologyManager sets them */
    static GraphModel chain(int w, int h) throws Exception
    {
        // Node keeps a static list, so it is cleared first; otherwise nodes left by an earlier
        // test would remain in the chain.
        Node.clear();
        for (int i = 0; i < 4; i++)
        {
            Node n = new Node(InetAddress.getByName("127.0.0." + (i + 1)));
            n.setSysObjectID("1.3.6.1.4.1." + IDS[i]);
            n.setNodeRenderer(n.isAccelar() ? (NodeRenderer) new AccelarNodeRenderer(n) : new BayStackNodeRenderer(n));
            Node.add(n);
        }
        // Link i joins node i to node i + 1, so the four nodes give three links in a line.
        Link._Array = new Link[3];
        for (int i = 0; i < 3; i++)
            Link._Array[i] = new Link(Node._Array[i], 1, Node._Array[i + 1], 2);
        GraphModel model = new GraphModel();
        Link._GraphModel = model;
        model.build(w, h);
        return model;
    }

    static GraphView view(GraphModel model)
    {
        GraphView view = new GraphView(model, 400, 300);
        view.setFont(new Font("Dialog", Font.PLAIN, 10));
        view.setBackground(Color.lightGray);
        // The view is not laid out in any container, so its size is set directly, to the same 400
        // by 300 passed to its constructor.
        view.setSize(400, 300);
        return view;
    }

    /** counts the areas of a colour (4-connected) */
    static int areas(BufferedImage im, Color c)
    {
        // Pixel p stands for x = p % width and y = p / width. seen marks pixels already reached,
        // so each connected area of the colour is counted once. For example, two separate blocks
        // of the colour give 2.
        boolean[] seen = new boolean[im.getWidth() * im.getHeight()];
        int areas = 0;
        for (int p = 0; p < seen.length; p++)
        {
            if (seen[p] || im.getRGB(p % im.getWidth(), p / im.getWidth()) != c.getRGB())
                continue;
            areas++;
            java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<Integer>();
            todo.add(p);
            seen[p] = true;
            while (!todo.isEmpty())
            {
                int q = todo.poll(), x = q % im.getWidth(), y = q / im.getWidth();
                // Left and right are -1 at the edges of a row, so a step never wraps onto the next
                // row. Up is -1 on the top row, and a down step past the last row fails the bounds
                // check on seen.length.
                int[] next = { x > 0 ? q - 1 : -1, x < im.getWidth() - 1 ? q + 1 : -1, y > 0 ? q - im.getWidth() : -1, q + im.getWidth() };
                for (int r : next)
                    if (r >= 0 && r < seen.length && !seen[r] && im.getRGB(r % im.getWidth(), r / im.getWidth()) == c.getRGB())
                    {
                        seen[r] = true;
                        todo.add(r);
                    }
            }
        }
        return areas;
    }

    @Test
    public void exportsShowNodesAndLinks() throws Exception
    {
        GraphView view = view(chain(400, 300));
        File png = tmp.newFile("map.png"), jpeg = tmp.newFile("map.jpeg"), svg = tmp.newFile("map.svg");
        view.export(png.getPath(), 3);
        view.export(jpeg.getPath(), 2);
        view.export(svg.getPath(), 1);

        BufferedImage im = ImageIO.read(png);
        // One area of the first fill and three of the second match the renderers chosen in chain:
        // one node gets one kind and three get the other.
        assertEquals(1, areas(im, new Color(153, 204, 255)));  // the Accelar
        assertEquals(3, areas(im, new Color(153, 221, 153)));  // the BayStacks and the BPS
        for (int i = 0; i < 3; i++)
        {
            GraphNode a = (GraphNode) Link._Array[i].getNode0(), b = (GraphNode) Link._Array[i].getNode1();
            // The pixel halfway between a link's two end nodes must be black, so each link is
            // drawn through its midpoint.
            assertEquals("link " + i, Color.black.getRGB(), im.getRGB((a._x + b._x) / 2, (a._y + b._y) / 2));
        }
        assertEquals(im.getWidth(), ImageIO.read(jpeg).getWidth());
        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        // The number of pieces from a split, minus one, is the number of matches: four rect
        // elements for the nodes, three polylines for the links, and the fourth node's address as
        // a text label.
        assertEquals(4, text.split("<rect x=").length - 1);
        assertEquals(3, text.split("<polyline").length - 1);
        assertTrue(text.contains(">127.0.0.4</text>"));
    }

    @Test
    public void springMovesOverlappingNodesApart() throws Exception
    {
        GraphModel model = chain(400, 300);
        for (int i = 0; i < 4; i++)
        {
            // All four nodes start on the same point, so every pair overlaps before the layout
            // runs.
            model._graphNodes[i]._x = 50;
            model._graphNodes[i]._y = 50;
        }
        Spring.compute(model, 400, 300);
        for (int i = 0; i < 4; i++)
        {
            Rectangle r = model._graphNodes[i].getBounds();
            // Each node must end inside the 400 by 300 area and must not overlap any earlier node.
            // Checking only j < i covers each pair once.
            assertTrue(r.toString(), new Rectangle(0, 0, 400, 300).contains(r));
            for (int j = 0; j < i; j++)
                assertFalse(r.intersects(model._graphNodes[j].getBounds()));
        }
    }

    @Test
    public void clickSelectsANode() throws Exception
    {
        GraphModel model = chain(400, 300);
        GraphView view = view(model);
        // A one-element array lets the anonymous listener change the count, because a local
        // captured by an inner class must be final.
        final int[] told = new int[1];
        view.addSelectionListener(new GraphSelectionListenerIf()
        {
            public void graphSelectionChanged(GraphView v)
            {
                told[0]++;
            }
        });
        GraphNode n = model._graphNodes[1];
        // Press on node 1's position, drag 10 right and 5 down, and release there.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, n._x, n._y, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, n._x + 10, n._y + 5, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, n._x + 10, n._y + 5, 1, false, MouseEvent.BUTTON1));
        GraphNodeIf[] selected = view.getSelectedNodes();
        assertEquals(1, selected.length);
        assertTrue(selected[0] == n && told[0] == 1);
        // 310 means the node started at x 300 and moved the 10 pixels of the drag.
        assertEquals(310, n._x);  // dragged along
        // A press and release on an empty spot at (5,5) clears the selection. The count goes from
        // 1 to 3, so this click notifies the listener twice.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertFalse(view.isSelected());
        assertEquals(3, told[0]);
    }
}
