// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs and suggests input.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        this.root.addChild(node);
        return this.root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return this.root;
    }

    /** Parses the input (no leading slash) word by word down the tree and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = this.root;
        StringReader reader = new StringReader(input);
        while (reader.canRead()) {
            node = parseChild(node, reader, arguments);
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
            }
            if (reader.canRead()) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                reader.skip();
            }
        }
        if (node == this.root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** True when the first word of the input names a registered command. */
    public boolean hasCommand(String input) {
        int space = input.indexOf(' ');
        return this.root.getChild(space < 0 ? input : input.substring(0, space)) != null;
    }

    /** Suggestions for the last word of the input (no leading slash), with the cursor at its end. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier takes a parsed result and can suggest at any cursor. This stub takes the raw
        // input, suggests only for the word after the last space, and gives nothing once an
        // earlier word fails to parse.
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = this.root;
        StringReader reader = new StringReader(input);
        int lastSpace = input.lastIndexOf(' ');
        while (reader.getCursor() <= lastSpace) {
            try {
                node = parseChild(node, reader, arguments);
            } catch (CommandSyntaxException e) {
                node = null;
            }
            if (node == null || !reader.canRead() || reader.peek() != ' ') {
                return Suggestions.empty();
            }
            reader.skip();
        }
        int start = lastSpace + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.getType() == null) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    builder.suggest(child.getName());
                }
                all.add(builder.build());
            } else if (child.getCustomSuggestions() != null) {
                try {
                    all.add(child.getCustomSuggestions().getSuggestions(context, builder).join());
                } catch (CommandSyntaxException e) {
                    // an argument that cannot suggest adds nothing
                }
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }

    /**
     * Brigadier tries each matching argument child, skipping those that fail to parse. This stub
     * takes the first argument child alone, so a word it cannot parse throws instead of falling
     * back to a later sibling.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.getType() == null) {
            return literal;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() != null) {
                reader.setCursor(start);
                arguments.put(child.getName(), child.getType().parse(reader));
                return child;
            }
        }
        return null;
    }
}
